/*
 * Hosts the bill screen: four AccountListFragment pages in a ViewPager with a tab indicator, each
 * page paired by index with a title and an order state. The helper classes in this package reach
 * into its package-private fields and share currentIndex, orderState and the live listViews view
 * over the fragments. The user session is saved in onSaveInstanceState and restored first in
 * onCreate when the activity is re-created.
 */
package com.syritec.yunkemeng.account;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.xss.Logger;
import com.viewpagerindicator.TabPageIndicator;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * 账单管理
 * */
public class AccountManagerActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	/**顶部title*/
	static final String titles[] = new String[]{"全部", "已收入", "进行中", "提现记录"};
	/**各页对应的订单状态*/
	private static final int[] orderStates = new int[]{-1, 0, 1, 2};
	
	/**
	 * Filled once by initFragments in title order, so index i holds the page for titles[i] and
	 * orderStates[i]; for example, index 3 is "提现记录" with state 2.
	 */
	ArrayList fragments = new ArrayList();
	/**以下供列表辅助类（AccountPagerAdapter、AccountPageChangeListener、AccountTabCheckedListener、AccountLoadMoreListener、AccountMenuAdapter）使用*/
	/**各页的列表（AccountListFragment 的 NewAccountListView）*/
	List listViews = new AbstractList() {
		// Reads each fragment's listView at call time, so an entry stays null until that
		// fragment's view has been created.
		@Override
		public Object get(int index) {
			return ((AccountListFragment)fragments.get(index)).listView;
		}

		@Override
		public int size() {
			return fragments.size();
		}
	};
	/**
	 * Index of the page on screen, kept in step by onPageSelected and the tab listeners;
	 * requestList and the load-more listener act on this page.
	 */
	int currentIndex = 0;
	boolean loadingMore = false;
	String orderState = "";
	ViewPager viewPager;
	View tabGroup;
	/**
	 * Shares the titles array, so the menu shows the same four labels, and menuIcons needs one
	 * entry per title.
	 */
	String[] menuTitles = titles;
	int[] menuIcons = {R.drawable.account_menu_icon, R.drawable.account_menu_icon, R.drawable.account_menu_icon, R.drawable.account_menu_icon};

	/**重新拉取当前页*/
	void requestList(){
		((AccountListFragment)fragments.get(currentIndex)).refreshList();
	}

	/**
	 * Needs onCreate to have finished, since viewPager and tabGroup are assigned there.
	 */
	void setControlsEnabled(boolean enabled){
		viewPager.setEnabled(enabled);
		tabGroup.setEnabled(enabled);
	}
	
	private void initFragments(){
		for(int i=0;i<titles.length;i++){
			AccountListFragment fragment=new AccountListFragment(i, orderStates[i]);
			fragments.add(fragment);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragmentactivity_account);
		// A non-null bundle means the activity is being re-created, so the session saved in
		// onSaveInstanceState is put back before anything else uses it.
		if(null != savedInstanceState){
			//恢复用户session
			Logger.log("AccountManagerActivity", "restore instatnce");
			UserSession.setInstance((UserSession)savedInstanceState.getSerializable("userinfo"));
		}
		
		findViewById(R.id.head_img_left).setOnClickListener(this);
		((TextView)findViewById(R.id.head_text_title)).setText("我的账单");
		
		//初始化fragment列表
		initFragments();
		// initFragments must run first because the adapter reads the fragments list for its pages.
		FragmentPagerAdapter fragmentAdapter=new AccountFragmentAdapter(this, getSupportFragmentManager());
		viewPager=(ViewPager)findViewById(R.id.mViewPager);
		viewPager.setAdapter(fragmentAdapter);
		
		//设置viewpager indicator
		TabPageIndicator mIndicator=(TabPageIndicator)findViewById(R.id.indicator);
		mIndicator.setViewPager(viewPager);
		// Page changes reach onPageSelected through the indicator, which keeps currentIndex up to
		// date.
		mIndicator.setOnPageChangeListener(this);
		mIndicator.setCurrentItem(0);
		tabGroup=mIndicator;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	
	}

	@Override
	public void onPageSelected(int position) {
		currentIndex=position;
	}
	
	/**------------------保存 restore---------------------*/

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		//保存用户session
		Logger.log("AccountManagerActivity", "onSaveInstanceState");
		outState.putSerializable("userinfo", UserSession.getInstance());
		super.onSaveInstanceState(outState);
	}
}
