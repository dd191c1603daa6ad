/*
 * Picker for a fixed list of five payment type names. Each name is shown with the same gray dot
 * icon through a SimpleAdapter that maps the keys "names" and "pic" to row views. Tapping a row
 * returns RESULT_OK to the caller with that row's map, as text, under "value". The load callbacks
 * do nothing.
 */
package com.syritec.yunkemeng.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.xss.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoisePayActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;

	private String[] typeNames = { "网购", "货款", "旅游", "票务", "其他" };
	private SimpleAdapter typeAdapter;
	private int typeIconRes = R.drawable.dot_gray;
	/**
	 * Holds one HashMap for each entry of typeNames, in the same order, so list positions index
	 * both.
	 */
	private List typeItems;

	@Override
	protected void setLayout() {
		setContentView(R.layout.listitem);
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("类型");
		this.listView = ((ListView) findViewById(R.id.listView));

		this.typeItems = new ArrayList();

		for (int i = 0; i < this.typeNames.length; i++) {
			Map type = new HashMap();
			type.put("names", this.typeNames[i]);
			// The icon resource id is stored boxed; SimpleAdapter binds an Integer value to the
			// ImageView as a resource.
			type.put("pic", this.typeIconRes);
			this.typeItems.add(type);
		}
		this.typeAdapter = new SimpleAdapter(this, this.typeItems,
				R.layout.activity_choise, new String[] { "names", "pic" },
				new int[] { R.id.w_name, R.id.imageView });
		this.listView.setAdapter(this.typeAdapter);
		this.listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Map type = (Map) this.typeItems.get(position);
  
		// The intent is only the result payload for setResult; it names ReceiveInfoActivity but is
		// never started here.
		Intent intent = new Intent(this, ReceiveInfoActivity.class);
 
		
		// HashMap.toString gives text like "{names=..., pic=...}", and the order of the entries is
		// not guaranteed, so a receiver must parse this text.
		String selected=type.toString();
		Logger.log("111","1111");
		
		intent.putExtra("value", selected);
		setResult(RESULT_OK, intent);

 		finish();
	}
}
