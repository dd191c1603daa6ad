/*
 * Keeps navigation inside the activity's WebView and reacts to load errors with a toast and a step
 * back.
 */
package com.syritec.yunkemeng;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class WebViewErrorClient extends WebViewClient {
    final WebViewActivity activity;
    WebViewErrorClient(WebViewActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Toast.makeText(activity,"网页加载出错！",Toast.LENGTH_LONG).show();
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Without history, the failed page stays on screen.
        if(activity.webView.canGoBack()){
            activity.webView.goBack();//返回前一个页面
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view,String url){
        view.loadUrl(url);
        // Returning true after loadUrl keeps each clicked link in this WebView instead of handing
        // it to another app.
        return true;
    }
}
