/*
 * Robolectric tests that start MainActivity with optional intent extras, then check the single
 * WebView it places as the first child of the content view: the URL it loads, how its
 * WebViewClient handles splash completion and link clicks, back-key handling, and the JavaScript
 * bridge it registers. Each test calls launch first, because bridge and the assertions read the
 * activity and webView fields that launch sets.
 */
package com.solroria.restaurantapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private static final String SPLASH = "file:///android_asset/splash/index.html";
  private MainActivity activity;
  private WebView webView;

  /**
   * Passes the named extra as boolean true when it is given, and setup drives the activity to
   * resumed. The cast assumes the WebView is child 0 of android.R.id.content and fails otherwise.
   */
  private ShadowWebView launch(String extra) {
    Intent intent = new Intent(Intent.ACTION_MAIN);
    if (extra != null) intent.putExtra(extra, true);
    activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    return shadowOf(webView);
  }

  private Object bridge(String name) throws Exception {
    Object bridge = shadowOf(webView).getJavascriptInterface("SolroriaMobileApp");
    Method method = bridge.getClass().getMethod(name);
    assertTrue(method.isAnnotationPresent(JavascriptInterface.class));
    method.setAccessible(true);
    return method.invoke(bridge);
  }

  @Test
  public void plainLaunchShowsSplashInFullScreenWebView() throws Exception {
    ShadowWebView web = launch(null);
    assertEquals(SPLASH, web.getLastLoadedUrl());
    assertNull(activity.getSupportActionBar());
    assertTrue(webView.getSettings().getJavaScriptEnabled());
    assertTrue(webView.getSettings().getDomStorageEnabled());
    assertTrue(activity.getAssets().open("splash/index.html").read() > 0);
  }

  @Test
  public void finishedSplashRedirectsThroughBridgeOtherPagesDoNot() {
    ShadowWebView web = launch(null);
    // Finishing the initial URL must evaluate nothing; only the splash page schedules the 1500 ms
    // redirect through the bridge.
    web.getWebViewClient().onPageFinished(webView, Config.INITIAL_URL);
    assertNull(web.getLastEvaluatedJavascript());
    web.getWebViewClient().onPageFinished(webView, SPLASH);
    assertTrue(web.getLastEvaluatedJavascript().contains("location.href = SolroriaMobileApp.initialURL(); }, 1500)"));
  }

  @Test
  public void skipSplashLoadsInitialUrl() {
    assertEquals(Config.INITIAL_URL, launch(MainActivity.EXTRA_SKIP_SPLASH).getLastLoadedUrl());
  }

  @Test
  public void skipSplashTimeoutKeepsSplash() {
    ShadowWebView web = launch(MainActivity.EXTRA_SKIP_SPLASH_TIMEOUT);
    assertEquals(SPLASH, web.getLastLoadedUrl());
    web.getWebViewClient().onPageFinished(webView, SPLASH);
    // With this extra the splash still loads, but finishing it never redirects.
    assertNull(web.getLastEvaluatedJavascript());
  }

  @Test
  public void onlyTheInitialHostLoadsInWebView() {
    ShadowWebView web = launch(null);
    String host = Uri.parse(Config.INITIAL_URL).getHost();
    assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://" + host + "/menu"));
    assertNull(shadowOf(activity).getNextStartedActivity());
    // The "m." subdomain is treated as external, so only an exact host match stays in the WebView;
    // tel links are also handed off as ACTION_VIEW.
    for (String url : new String[] {"https://other.example/", "https://m." + host + "/", "tel:123"}) {
      assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, url));
      Intent started = shadowOf(activity).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, started.getAction());
      assertEquals(Uri.parse(url), started.getData());
    }
    // After this, startActivity throws when no app resolves the intent, yet the link is still
    // consumed without the exception escaping.
    shadowOf(activity.getApplication()).checkActivities(true);
    assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:123"));
  }

  @Test
  public void backGoesThroughHistoryThenFinishes() {
    ShadowWebView web = launch(null);
    web.pushEntryToHistory(SPLASH);
    web.pushEntryToHistory(Config.INITIAL_URL);
    // The goBack count stays at 1 across both presses: the first press goes back once, and the
    // second finds no earlier entry and finishes the activity.
    for (int press = 1; press <= 2; press++) {
      activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
      assertEquals(1, web.getGoBackInvocations());
      assertEquals(press == 2, activity.isFinishing());
    }
  }

  @Test
  public void bridgeAnswersPageScripts() throws Exception {
    launch(null);
    assertEquals(true, bridge("isMobileApp"));
    assertEquals(Config.INITIAL_URL, bridge("initialURL"));
    assertEquals("", bridge("splashTitle"));
    assertEquals("", bridge("splashSubtitle"));
  }

  @Test
  public void alertsGetDefaultHandling() {
    // Returning false leaves the alert to WebView's default handling, and a null JsResult causes
    // no exception.
    assertFalse(launch(null).getWebChromeClient().onJsAlert(webView, SPLASH, "hi", null));
  }
}
