/*
 * Static contact screen that uses its own layout with useBaseLayout off and sets its title. Its
 * data hooks are empty, and getData returns null.
 */
package com.syritec.yunkemeng.setting;

import android.os.Bundle;

import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;

public class ContactActivity extends BaseActivity {


	@Override protected void setLayout() {
		useBaseLayout = false;
		setContentView(R.layout.contract_activitiy);
	}

	@Override public void handleData(Object data) {

	}

	@Override public void loadData() {

	}

	@Override public Object getData() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("联系我们");
	}
}
