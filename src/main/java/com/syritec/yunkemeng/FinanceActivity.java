/*
 * Shows the finance menu screen, which loads no data, so the data hooks inherited from
 * BaseActivity are empty. onCreate registers this activity as the click listener on seven entries.
 * The p2p entry opens WebViewActivity on a page under AppConfig.baseUrl, and every other entry
 * shows a prompt dialog saying the feature is coming soon.
 */
package com.syritec.yunkemeng;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syritec.yunkemeng.widget.PromptDialog;
import com.syritec.yunkemeng.xss.AppConfig;

public class FinanceActivity extends BaseActivity  implements View.OnClickListener{

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_ysjr);
	}

	@Override
	public void loadData() {
	}

	@Override
	public Object getData() {
		return null;
	}

	@Override
	public void handleData(Object obj) {
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must follow super.onCreate, since the title view is looked up there and is null before
		// then.
		this.setTitleText("云客金融");
		
		findViewById(R.id.ysjl_rela_lc).setOnClickListener(this);//理财
		findViewById(R.id.ysjl_rela_bx).setOnClickListener(this);//保险
		findViewById(R.id.ysjl_rela_dk).setOnClickListener(this);//贷款
		findViewById(R.id.ysjl_rela_p2p).setOnClickListener(this);//p2p
		findViewById(R.id.insurance_rl).setOnClickListener(this);//保险
		findViewById(R.id.loan_rl).setOnClickListener(this);//贷款
		findViewById(R.id.credit_card_rl).setOnClickListener(this);//信用卡
	}

	@Override
	public void onClick(View v) {
		Intent intent = null ;
		switch (v.getId()) {
			case R.id.ysjl_rela_p2p://p2p用webview打开
				 intent = new Intent(this, WebViewActivity.class);
				 intent.putExtra("title", "基金");
				 intent.putExtra("url", AppConfig.baseUrl+"715917.html?action=jijin");
				 startActivity(intent);
				break;
	
			default:
					PromptDialog dialog=new PromptDialog(this,new FinanceEmptyListener(this),false);
					dialog.show();
					dialog.setTitle("提示");
		            dialog.setMessage("该功能即将开放,敬请期待!");
				break;
		}
	}
}
