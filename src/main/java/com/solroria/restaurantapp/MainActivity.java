/*
 * Shows a full-screen WebView that first loads a bundled splash page and then moves to the
 * configured start URL. Links to another host are handed to other apps through an ACTION_VIEW
 * intent, while same-host links stay in the WebView. A JavaScript bridge lets pages detect the app
 * and read the start URL. After the splash page finishes loading, injected script uses that bridge
 * to redirect after 1.5 seconds unless the delay is skipped. Intent extras can skip the splash or
 * its delay, and the back key steps through WebView history.
 */
package com.solroria.restaurantapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MainActivity extends AppCompatActivity {

  public static final String EXTRA_SKIP_SPLASH = "SKIP_SPLASH";
  public static final String EXTRA_SKIP_SPLASH_TIMEOUT = "SKIP_SPLASH_TIMEOUT";
  private static final String SPLASH_SCREEN_URL = "file:///android_asset/splash/index.html";

  private WebView webView;

  private class MobileAppInterface {

    @JavascriptInterface
    public boolean isMobileApp() {
      Log.d("MainActivity", "Page checks whether it's mobile app");
      return true;
    }

    @JavascriptInterface
    public String initialURL() {
      return Config.INITIAL_URL;
    }

    @JavascriptInterface
    public String splashSubtitle() {
      return "";
    }

    @JavascriptInterface
    public String splashTitle() {
      return "";
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (BuildConfig.DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      WebView.setWebContentsDebuggingEnabled(true);
    }
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setSupportActionBar(null);
    webView = new WebView(this);
    setContentView(webView);

    // Navigation compares against this host exactly, so a subdomain counts as another host.
    final String allowedHost = Uri.parse(Config.INITIAL_URL).getHost();
    // Either the build constant or the launch intent extra suppresses the timed redirect from the
    // splash page.
    final boolean skipSplashTimeout = Config.SKIP_SPLASH_TIMEOUT || getIntent().getBooleanExtra(EXTRA_SKIP_SPLASH_TIMEOUT, false);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
        Uri uri = Uri.parse(urlString);
        // Links with no host, such as mailto: or tel:, go to another app along with other hosts;
        // returning true keeps the WebView from loading them.
        if (uri.getHost() == null || !uri.getHost().equals(allowedHost)) {
          try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
          } catch (ActivityNotFoundException e) {
            // no app opens it: the link does nothing
          }
          return true;
        }

        // use this webview
        return false;
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        // Only the splash page gets the redirect; when the delay is skipped, the splash page stays
        // until its own script navigates.
        if (url.equals(SPLASH_SCREEN_URL) && !skipSplashTimeout) {
          webView.evaluateJavascript("" +
              "setTimeout(function() { location.href = SolroriaMobileApp.initialURL(); }, 1500);" +
              "", null);
        }
      }
    });

    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning false leaves alert dialogs to the WebView's default handling.
        return false;
      }
    });

    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);
    // Registered before the first load, since the interface only appears in pages loaded after
    // this call and the splash script calls it by this name.
    webView.addJavascriptInterface(new MobileAppInterface(), "SolroriaMobileApp");
    if (shouldSkipSplash()) {
      webView.loadUrl(Config.INITIAL_URL);
    } else {
      webView.loadUrl(SPLASH_SCREEN_URL);
    }
  }

  private boolean shouldSkipSplash() {
    return getIntent().getBooleanExtra(EXTRA_SKIP_SPLASH, false);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back walks the WebView history first and only reaches the default back handling when no
    // earlier page remains.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
      webView.goBack();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

}
