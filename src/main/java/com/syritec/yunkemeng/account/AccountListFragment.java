/*
 * One page of the account list. The layout's root view is the list itself, which is given a
 * refresh type and an order type and is refreshed as soon as the view is built.
 */
package com.syritec.yunkemeng.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.widget.NewAccountListView;

public class AccountListFragment extends Fragment{

	int refreshType;
	int orderType;
	NewAccountListView listView;
	public AccountListFragment(){
		super();
	}
	
	public AccountListFragment(int refreshType, int orderType){
		super();
		this.refreshType = refreshType;
		this.orderType=orderType;
		// The values also go into the arguments, so a fragment re-created through the no-argument
		// constructor gets them back in onCreateView.
		Bundle args=new Bundle();
		args.putInt("refreshType", refreshType);
		args.putInt("orderType", orderType);
		setArguments(args);
	}

	/**
	 * listView is set only in onCreateView, so this works only after the view exists.
	 */
	public void refreshList() {
		listView.refresh();

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.account_fragment, container,false);
		
		listView=(NewAccountListView)view;
		if(getArguments()!=null){
			refreshType=getArguments().getInt("refreshType");
			orderType=getArguments().getInt("orderType");
		}
		listView.setOrderType(orderType);
		listView.setRefreshType(refreshType);
		
		refreshList();
		return view;
	}
}
