/*
 * Result screen: it shows the requested and net settlement amounts passed as "ord_amt" and
 * "real_amt" extras, each formatted by PriceFormatter. A tap on the back layout goes to
 * CashResultCloseListener. The load callbacks do nothing, because the screen shows only what its
 * intent carries.
 */
package com.syritec.yunkemeng.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.xss.PriceFormatter;

public class CashResultActivity extends BaseActivity {
	public CashResultActivity() {
	}

	@Override
	protected void setLayout() {
		useBaseLayout = false;
		setContentView(R.layout.activity_tixian2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleText("结算");

		Intent resultIntent = getIntent();
		String ordAmt = resultIntent.getStringExtra("ord_amt");
		String realAmt = resultIntent.getStringExtra("real_amt");
		
		TextView t=(TextView)this.findViewById(R.id.textView4);
		// A missing extra reaches PriceFormatter as null; its handling of null decides what this
		// view shows.
		t.setText(PriceFormatter.format(ordAmt));
		t=(TextView)this.findViewById(R.id.text1_money);
		t.setText(PriceFormatter.format(realAmt));
		View linlayout=this.findViewById(R.id.layout_fanhui);
		linlayout.setOnClickListener(new CashResultCloseListener(this));
	}

	@Override
	public Object getData() {
		return null;
	}

	@Override
	public void handleData(Object result) {
	}

	@Override
	public void loadData() {
	}

}
