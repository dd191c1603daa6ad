/*
 * Shows a screen titled "钱包" with a "账单明细" right-hand action handled by QianbaoBillListener. It
 * loads no data, so getData returns null and the data callbacks do nothing.
 */
package com.syritec.yunkemeng.income;

import android.os.Bundle;

import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;

public class QianbaoActivity extends BaseActivity{

	@Override
	protected void setLayout() {
		useBaseLayout = true;
		setContentView(R.layout.qianbao_layout);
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
		
		setTitleText("钱包");
		setRightText("账单明细", new QianbaoBillListener(this));
	}

}
