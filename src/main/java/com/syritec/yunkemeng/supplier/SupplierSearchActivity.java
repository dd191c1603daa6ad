/*
 * Hosts the category browser: setLayout turns off the base layout and sets its own content view,
 * and onCreate titles the screen and fills content_fl with a SupplierSearchFragment sized to its
 * parent. getData and handleData do nothing, so the fragment runs its own loading.
 */
package com.syritec.yunkemeng.supplier;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;

public class SupplierSearchActivity extends BaseActivity{

	private FrameLayout contentFrame;
	
	@Override
	protected void setLayout() {
		this.useBaseLayout = false;
		this.setContentView(R.layout.supplier_search_activity);
	}

	@Override
	public void loadData() {
		
	}

	@Override
	public Object getData() {
		return null;
	}

	@Override
	public void handleData(Object data) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setTitleText("类别");
		contentFrame = (FrameLayout)this.findViewById(R.id.content_fl);
		contentFrame.addView(new SupplierSearchFragment(this),new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	

}
