/*
 * Holds the start page URL and whether the splash redirect delay is skipped.
 */
package com.solroria.restaurantapp;

public class Config {

  public static final Boolean SKIP_SPLASH_TIMEOUT = false;
  public static final String INITIAL_URL = "https://restaurant.example/restauracje";

}
