/*
 * Edits a merchant's bank card details and returns them as extras with RESULT_OK. onCreate parses
 * mode from account.status. In mode 0 the fields are filled from the launching intent, and in any
 * other mode from merchantInfo.bank. Mode 4 shows the details read-only: there is no save button
 * and no click listeners, and neither the area picker nor the bank popup is built. Otherwise
 * onClick opens the picker or the bank list, copies the picker's choice into the location views,
 * and on save checks the fields before finishing.
 */
package com.syritec.yunkemeng.setting;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.data.MerchantInfo;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.widget.AreaPicker;
import com.syritec.yunkemeng.xss.Logger;

public class BindBankCardActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Fills the bank popup list; entry 0 is the default name in mode 0 when the intent carries no
	 * bankname.
	 */
	private String[] bankNames = { "建设银行", "农业银行", "工商银行", "中国银行", "交通银行", "招商银行",
			"光大银行", "华夏银行", "中信银行", "平安银行", "民生银行", "浦发银行", "邮储银行" };

	private EditText bankCardNoEdit;
	private TextView bankNameView;
	private EditText branchEdit;
	/**
	 * Built only when mode != 4, seeded with the province, city and county texts shown at that
	 * moment.
	 */
	private AreaPicker areaPicker;
	private TextView areaView;
	private TextView cityView;
	private String area;
	private String city;
	private String county;
	private PopupWindow popupWindow;
	private MerchantInfo merchantInfo;
	/**
	 * Parsed account.status; 0 means prefill from the intent, 4 means read-only.
	 */
	private int mode;
	private TextView countyView;


	@Override protected void setLayout() {
		useBaseLayout = false;
		setContentView(R.layout.bind_the_bankcard_activity);

	}

	@Override public void handleData(Object data) {

	}

	@Override public void loadData() {

	}

	@Override public Object getData() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// All three location views open the same picker, anchored at the tapped view.
			case R.id.area_tv:
			case R.id.province_tv:
			case R.id.city_tv:
				Logger.log("bbb", "" + areaPicker);
				areaPicker.show(v);

				break;
			case R.id.bank_tv:
				// The popup takes the tapped view's width and opens 3 px below it; a view at y=400
				// with height 48 opens it at y=451.
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				popupWindow.setWidth(v.getWidth());
				popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
						location[1] + v.getHeight() + 3);
				popupWindow.update();
				break;
			case R.id.right_tv:
				String cardno = bankCardNoEdit.getText().toString();
				String bankname = bankNameView.getText().toString();
				String bankbranch = branchEdit.getText().toString();
				// The checks run in order: card number, bank, then branch. The first empty one
				// stops with a toast. area is also required, while city and county may be empty.
				if (cardno.length() <= 0) {
					showToast("请输入银行卡(借记卡)号");
					return;
				}
				if (bankname.length() <= 0) {
					showToast("请输入所属银行");
					return;
				}
				if (bankbranch.length() <= 0) {
					showToast("请输入银行支行");
					return;
				}

				// Location values are read from the views, so they hold the last picker choice or
				// the prefilled text.
				area = areaView.getText().toString();
				city = cityView.getText().toString();
				county = countyView.getText().toString();
				if (TextUtils.isEmpty(area)) {
					showToast("请选择地区");
				} else {
					Intent data = new Intent();
					// These keys match the ones onCreate reads in mode 0, so a returned result can
					// be passed straight back in to prefill the screen.
					data.putExtra("bankcardno", cardno);
					data.putExtra("bankname", bankname);
					data.putExtra("bankbranch", bankbranch);
					data.putExtra("bankarea", area);
					data.putExtra("bankcity", city);
					data.putExtra("bankcountry", county);
					setResult(RESULT_OK, data);
					finish();
				}
				break;
			case R.id.ok:
				// Copies the picker's province, city and district into both the fields and the
				// views before the picker is closed.
				area = areaPicker.getProvince();
				areaView.setText(area);
				city = areaPicker.getCity();
				cityView.setText(city);
				county = areaPicker.getDistrict();
				countyView.setText(county);
				// falls through to close the picker
			case R.id.cancel:
				areaPicker.dismiss();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("银行卡信息");
		Intent intent = getIntent();
		merchantInfo = UserSession.getInstance().getMerchantInfo();
		// merchantInfo must be non-null and account.status a numeric string, or Integer.valueOf throws.
		mode = Integer.valueOf(merchantInfo.account.status);
		if (mode != 4) {
			setRightText("保存", this);
		}
		bankNameView = (TextView) findViewById(R.id.bank_tv);
		if (mode == 0) {
			String bankname = intent.getStringExtra("bankname");
			Logger.log("BindBankCardActivity", "--------------->");
			bankNameView.setText(bankname == null ? bankNames[0] : bankname);
		} else {
			// Outside mode 0, merchantInfo.bank must be non-null.
			bankNameView.setText(merchantInfo.bank.bankName);
		}
		bankCardNoEdit = (EditText) findViewById(R.id.bank_et);
		if (mode == 0) {
			bankCardNoEdit.setText(intent.getStringExtra("bankcardno"));
		} else {
			bankCardNoEdit.setText(merchantInfo.bank.bankCardNo);

		}
		bankCardNoEdit.setEnabled(mode != 4);


		branchEdit = (EditText) findViewById(R.id.son_et);
		if (mode == 0) {
			branchEdit.setText(intent.getStringExtra("bankbranch"));
		} else {
			branchEdit.setText(merchantInfo.bank.bankBranch);
		}
		branchEdit.setEnabled(mode != 4);

		areaView = (TextView) findViewById(R.id.province_tv);
		if (mode == 0) {
			areaView.setText(intent.getStringExtra("bankarea"));
		} else {
			areaView.setText(merchantInfo.bank.bankArea);
		}
		areaView.setEnabled(mode != 4);
		cityView = (TextView) findViewById(R.id.city_tv);
		if (mode == 0) {
			cityView.setText(intent.getStringExtra("bankcity"));
		} else {
			cityView.setText(merchantInfo.bank.bankCity);
		}
		cityView.setEnabled(mode != 4);
		countyView = (TextView) findViewById(R.id.area_tv);
		if (mode == 0) {
			countyView.setText(intent.getStringExtra("bankcountry"));
		} else {
			countyView.setText(merchantInfo.bank.bankCounty);
		}
		countyView.setEnabled(mode != 4);
		// The listeners, picker and popup exist only in editable modes, so in mode 4 onClick never
		// reaches the branches that use them.
		if (mode != 4) {
			areaView.setOnClickListener(this);
			cityView.setOnClickListener(this);
			countyView.setOnClickListener(this);
			bankNameView.setOnClickListener(this);
			Logger.log("BindBankCardActivity", "mSelectCity没问题");
			areaPicker = new AreaPicker(this, this, areaView.getText().toString(), cityView.getText().toString(), countyView.getText().toString());
			initPopupWindow();
		}
	}

	/**
	 * Builds the bank list popup from bankNames. Its height is 300 dp converted to pixels (density
	 * 2.0 gives 600 px). MATCH_PARENT is only the starting width; onClick replaces it with the
	 * anchor's width.
	 */
	private void initPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.category_listview, null, true);

		ListView listView = (ListView) popupView.findViewById(R.id.listview);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				R.id.spinner_tv, bankNames);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int height = (int) (300 * dm.density);

		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, height, true);
		// The background drawable together with outside-touchable lets a tap outside the popup
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupAnimation2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position indexes bankNames directly because the adapter was built
		// from that same array.
		bankNameView.setText(bankNames[position]);
		Logger.log("BindBankCardActivity", "--------------->");
		// The popup closes as soon as a bank is chosen.
		popupWindow.dismiss();
	}
}
