/*
 * Shows a web page in a ProgressWebView, chosen by the intent's "type" extra. Types 0, 1 and 2
 * each set their own title and page under AppConfig.baseUrl, with types 1 and 2 adding
 * operid=0001. The back key steps back through the page history before leaving the screen, and
 * onDestroy hides and destroys the view.
 */
package com.syritec.yunkemeng.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.widget.ProgressWebView;
import com.syritec.yunkemeng.xss.AppConfig;

public class InfomationActivity extends BaseActivity{

	ProgressWebView webView;
	int type=0;

	@Override protected void setLayout() {
		useBaseLayout=false;
		setContentView(R.layout.mywebview);
	}

	@Override public void handleData(Object data) {

	}

	@Override public void loadData() {

	}

	@Override public Object getData() {
		return null;
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type=getIntent().getIntExtra("type",0);
		// Stays empty for any type other than 0, 1 or 2, and the title is then left unset.
		String url="";
		if (type==0) {
			setTitleText("操作手册");
			url=AppConfig.baseUrl+"715002.html";
		}else if(type==1){
			setTitleText("禁售协议");
			url=AppConfig.baseUrl+"715813.html?operid="+"0001";
		}else if(type==2){
			setTitleText("注册使用权");
			url=AppConfig.baseUrl+"715304.html?operid="+"0001";
		}
		webView=(ProgressWebView) findViewById(R.id.mywebview);
		webView.setWebViewClient(new InfomationWebViewClient(this));
		webView.loadUrl(url);

	}


	@Override
	protected void onDestroy() {
		// The view is hidden and destroyed before super.onDestroy runs.
		webView.setVisibility(View.GONE);
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while there is page history; otherwise the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
