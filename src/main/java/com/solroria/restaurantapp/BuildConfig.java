package com.solroria.restaurantapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solroria.example_restaurant_production";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1694768309";
  public static final int VERSION_CODE = 1694768309;
}
