/*
 * Shows a web page in a ProgressWebView, taking the title and the address from the launching
 * intent. Page errors and downloads are handed to WebViewErrorClient and WebViewDownloadListener.
 * Back first steps through the page history, and onDestroy detaches and destroys the web view.
 */
package com.syritec.yunkemeng;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.syritec.yunkemeng.widget.ProgressWebView;

/**
 * 自定义webview
 * 
 */
public class WebViewActivity extends BaseActivity {

	ProgressWebView webView;

	@Override
	protected void setLayout() {
		useBaseLayout = false;
		setContentView(R.layout.mywebview);
	}

	@Override
	public void handleData(Object result) {
	}

	@Override
	public void loadData() {

	}

	@Override
	public Object getData() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();

		this.setTitleText(i.getStringExtra("title"));
		String url = i.getStringExtra("url");

		webView = (ProgressWebView) findViewById(R.id.mywebview);
		webView.setWebViewClient(new WebViewErrorClient(this));

		webView.setDownloadListener(new WebViewDownloadListener(this));

		// 加载需要显示的网页
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		// The container is fetched before super.onDestroy so the web view can be removed from it;
		// destroy is called only after that removal, as WebView expects.
		LinearLayout layout = (LinearLayout) findViewById(R.id.mywebviewLL);
		super.onDestroy();
		if (webView != null) {
			layout.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back pops the page history while there is any; otherwise the key goes to the base
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
