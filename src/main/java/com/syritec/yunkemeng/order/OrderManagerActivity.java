/*
 * Hosts a tabbed list of orders. For the chosen order type (0 or 1, taken from the intent or from
 * saved state), it creates one OrderListFragment per tab title, hands the fragments to a ViewPager
 * through OrderPagerAdapter and links a TabPageIndicator to the pager. Activity results are
 * forwarded to the fragment on the current page. The user session and order type are saved with
 * the instance state and restored when the activity is re-created.
 */
package com.syritec.yunkemeng.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.xss.Logger;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class OrderManagerActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{
	
	static final String[][] tabTitles={{"全部","待支付","支付成功","支付失败","已关闭"},
			{"全部","待付款","待发货","待收货","待退货","已完成","已关闭"}};
	/**
	 * Parallel to tabTitles: entry i is the status code given to tab i's fragment, and null marks
	 * the all-orders tab. Type 0 has five tabs and type 1 has seven.
	 */
	private static final String[][] tabTypes={{null,"0","1","2","7"},{null,"0","2","3","4","1","7"}};
	ViewPager viewPager;
	int orderType=0;
	ArrayList fragments=new ArrayList();

	private void initFragments(){
		for (int i = 0; i < tabTitles[orderType].length; i++) {
			Logger.log("OrderManagerActivity initFragment:mType"+orderType+":i:"+i);
			// The list order matches tab index i, which onActivityResult relies on when it looks
			// up a fragment by pager position.
			OrderListFragment fragment = new OrderListFragment(i,orderType,tabTypes[orderType][i]);
			fragments.add(fragment);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.log("OrderManagerActivity :onActivityResult:pager:"+viewPager.getCurrentItem());
		super.onActivityResult(requestCode, resultCode, data);
		OrderListFragment fragment=(OrderListFragment) fragments.get(viewPager.getCurrentItem());
		fragment.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.edit_search:
			Intent intent=new Intent(this,OrderSearchActivity.class);
			intent.putExtra("type", orderType);
			startActivity(intent);
			break;
		case R.id.head_img_left:
			finish();
			break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragmentactivity_order);
		int tabIndex=0;
		if(savedInstanceState!=null){
			Logger.log("OrderManagerActivity", "restore instatnce");
			// The session is restored before any fragment is created. tabIndex is not saved, so a
			// restored screen starts on the first tab.
			UserSession.setInstance((UserSession) savedInstanceState.getSerializable("userinfo"));
			this.orderType=savedInstanceState.getInt("type", 0);
		}
		else{
			orderType = getIntent().getIntExtra("type", 0);
			tabIndex=getIntent().getIntExtra("index", 0);			
		}
		findViewById(R.id.edit_search).setOnClickListener(this);
		findViewById(R.id.head_img_left).setOnClickListener(this);
		
		initFragments();
		// 获取Activity下的fragment管理者
		OrderPagerAdapter pagerAdapter = new OrderPagerAdapter(this, getSupportFragmentManager());
		// 初始化控件
		viewPager = (ViewPager) findViewById(R.id.mViewPager);
		viewPager.setAdapter(pagerAdapter);
		TabPageIndicator indicator=(TabPageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		indicator.setOnPageChangeListener(this);
		//设置viewpager的当前页面
		if(orderType==0&&tabIndex!=0)
			indicator.setCurrentItem(1);
		else
			indicator.setCurrentItem(0);
		
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Logger.log("OrderManagerActivity", "onSaveInstanceState");
		outState.putSerializable("userinfo", UserSession.getInstance());
		outState.putInt("type", orderType);
		super.onSaveInstanceState(outState);
	}
}
