/*
 * Loads every link a page opens back into the same WebView, and returns true so the system does
 * not hand the URL elsewhere.
 */
package com.syritec.yunkemeng.setting;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class InfomationWebViewClient extends WebViewClient
{
  final InfomationActivity activity;

  InfomationWebViewClient(InfomationActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    view.loadUrl(url);
    return true;
  }
}
