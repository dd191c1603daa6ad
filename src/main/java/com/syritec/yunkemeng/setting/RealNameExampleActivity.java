/*
 * Shows the example layout for identity verification and opens the video player when the example
 * video text is tapped; its data hooks do nothing and return null.
 */
package com.syritec.yunkemeng.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;

public class RealNameExampleActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void setLayout() {
		useBaseLayout = false;
		setContentView(R.layout.example);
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
	public void onClick(View v) {
		if(v.getId() == R.id.example_text_voide){
			// Unlike the calls in RealNameActivity, this starts the player with no "path" extra.
			startActivity(new Intent(this, VideoPlayActivity.class));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("身份认证-示例");
		findViewById(R.id.example_text_voide).setOnClickListener(this);
	}
}
