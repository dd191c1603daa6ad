/*
 * Edits a delivery address (province, city, area and street address) and returns it to the caller.
 * onCreate prefills the fields from the intent extras and builds an AreaPicker seeded with the
 * same province, city and area. Tapping any of those three fields opens the picker, and its ok
 * button copies the picker's selection back into them. Save checks that all four values are
 * non-empty, then finishes with RESULT_OK and the values as extras, using the key county for the
 * area. No server request is made.
 */
package com.syritec.yunkemeng.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.widget.AreaPicker;

/**
 * 收货地址
 * 
 */
public class DeliveryActivity extends BaseActivity implements View.OnClickListener {

	EditText provinceEt;
	EditText cityEt;
	EditText areaEt;
	private AreaPicker areaPicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("收货地址");

		setRightText("保存", this);

		Intent intent = getIntent();
		provinceEt = (EditText) findViewById(R.id.province_et);
		provinceEt.setOnClickListener(this);
		String province = intent.getStringExtra("province");
		// Missing extras become empty text, so the picker and the checks on save see "" rather
		// than null.
		provinceEt.setText(province == null ? "" : province);

		String city = intent.getStringExtra("city");
		cityEt = (EditText) findViewById(R.id.city_et);
		cityEt.setOnClickListener(this);
		cityEt.setText(city == null ? "" : city);

		String area = intent.getStringExtra("county");
		areaEt = (EditText) findViewById(R.id.area_et);
		areaEt.setOnClickListener(this);
		areaEt.setText(area == null ? "" : area);

		String address = intent.getStringExtra("address");
		((EditText)findViewById(R.id.adress_et)).setText(address == null ? "" : address);

		// Created after the fields are filled, so it starts from the caller's current selection.
		areaPicker = new AreaPicker(this, this, provinceEt.getText().toString(), cityEt.getText().toString(), areaEt.getText()
				.toString());
	}

	@Override
	protected void setLayout() {
		useBaseLayout = false;
		setContentView(R.layout.delivery_address);
	}

	@Override
	public void loadData() {
	}

	@Override
	public void handleData(Object serverObj) {
	}

	@Override
	public Object getData() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.province_et:
		case R.id.city_et:
		case R.id.area_et:
			// All three fields open the same picker.
			areaPicker.show(v);
			break;
		case R.id.right_tv:
			EditText province = (EditText)findViewById(R.id.province_et);
			String provinceValue = province.getText().toString();
			// Fields are checked in order: province, city, area, address. The first empty one
			// shows its hint as a toast, takes focus and stops the save.
			if (TextUtils.isEmpty(provinceValue)) {
				showToast(province.getHint().toString());
				province.requestFocus();
				break;
			}
			EditText city = (EditText)findViewById(R.id.city_et);
			String cityValue = city.getText().toString();
			if (TextUtils.isEmpty(cityValue)) {
				showToast(city.getHint().toString());
				city.requestFocus();
				break;
			}
			EditText area = (EditText)findViewById(R.id.area_et);
			String areaValue = area.getText().toString();
			if (TextUtils.isEmpty(areaValue)) {
				showToast(area.getHint().toString());
				area.requestFocus();
				break;
			}
			EditText adress = (EditText)findViewById(R.id.adress_et);
			String adressValue = adress.getText().toString();
			if (TextUtils.isEmpty(adressValue)) {
				showToast(adress.getHint().toString());
				adress.requestFocus();
				break;
			}
			Intent data = new Intent();
			data.putExtra("province", provinceValue);
			data.putExtra("city", cityValue);
			// The area is returned under the key county, which is the key the caller reads.
			data.putExtra("county", areaValue);
			data.putExtra("address", adressValue);
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.cancel:
			areaPicker.dismiss();
			break;
		case R.id.ok:

			// Copies the picker's current province, city and area into the three fields, then
			// closes the picker.
			provinceEt.setText(areaPicker.getProvince());

			cityEt.setText(areaPicker.getCity());

			areaEt.setText(areaPicker.getArea());

	        areaPicker.dismiss();
			break;
		default:
			break;
		}
	}

}
