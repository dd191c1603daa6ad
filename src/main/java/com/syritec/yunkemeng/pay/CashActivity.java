/*
 * Settlement screen: it turns the extras from the starting intent into a list of clearing options,
 * works out two fees for the selected option, validates the typed amount and sends a signed
 * settlement request. All the methods share the fields ordAmt, selectedIndex, tdFee, wdFee and
 * realAmt, so loadSelectedRates must run before any code reads the fees. Picking a row or pressing
 * the right title button runs refreshAmounts, which recomputes the fees and the net amount. The
 * confirm path validates, refreshes, builds requestData and starts the load task. handleData then
 * checks the returned signature and opens CashResultActivity.
 */
package com.syritec.yunkemeng.pay;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.model.BsClearItem;
import com.syritec.yunkemeng.model.BsData;
import com.syritec.yunkemeng.model.RateConfig;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.widget.NoScrollListView;
import com.syritec.yunkemeng.xss.AppConfig;
import com.syritec.yunkemeng.xss.FeeCalculator;
import com.syritec.yunkemeng.xss.Logger;
import com.syritec.yunkemeng.xss.PriceFormatter;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.node.ObjectNode;

public class CashActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Taken from the "bs" extra; its clearRelMap resolves the option keys and its rateMap resolves
	 * the pay and clear rate keys.
	 */
	BsData bsData = null;
	/**
	 * Holds BsClearItem objects in the order their keys appear in supBsClearRelId; selectedIndex
	 * indexes into it.
	 */
	public ArrayList clearOptions = null;
	String txMax;
	String subaccBsId;
	String subaccName;
	/**
	 * Amounts and fees are kept as integer strings and parsed with Integer.valueOf; the value "0"
	 * is treated as "nothing entered" by refreshAmounts.
	 */
	String ordAmt;
	String realAmt;

	String clearRateId;
	String clearFeeMode;
	String clearFeeRate;

	String payRateId;
	String payFeeMode;
	String payFeeRate;

	/**
	 * tdFee comes from the pay rate and wdFee from the clear rate; each is "0" when its rate is
	 * missing.
	 */
	String tdFee;
	String wdFee;
	String supBsClearRelId;
	String bsClearRelId;

	String requestData;
	NoScrollListView listView;
	CashTypeAdapter itemAdapter;
	/**
	 * Starts at 0, so the first option counts as selected before the user taps any row.
	 */
	int selectedIndex;
	Drawable highlightDrawable;
	Drawable normalDrawable;

	public CashActivity() {
		clearOptions = new ArrayList();
		ordAmt = "0";
		selectedIndex = 0;

		highlightDrawable = null;
		normalDrawable = null;
		bsData = null;
	}

	/**
	 * Computes the fee with FeeCalculator and clamps it only when the mode flag is "1". Example:
	 * computed "30", lower "50", upper "500" gives "50"; any other flag returns the computed value
	 * unchanged. Non-numeric strings throw NumberFormatException back to the caller.
	 */
	private String clampFee(String amount, String flag, String raw,
			String lower, String upper) {
		String computed = FeeCalculator.calculate(amount, flag, raw);
		if ("1".equalsIgnoreCase(flag)) {
			if (Integer.valueOf(computed).intValue() < Integer.valueOf(lower)
					.intValue()) {
				return lower;
			}
			if (Integer.valueOf(computed).intValue() > Integer.valueOf(upper)
					.intValue()) {
				return upper;
			}
		}
		return computed;
	}

	private void loadBsItems() {
		// split takes a regex, so the pipe is escaped to split on a literal "|"; "a|b" gives keys
		// a and b.
		String[] splits = supBsClearRelId.split("\\|");
		for (int i = 0; i < splits.length; i++) {
			String key = splits[i];
			// Keys that are not in the map are skipped; a repeated key adds the same item twice.
			if (bsData.clearRelMap.containsKey(key)) {
				BsClearItem item = bsData.clearRelMap.get(key);
				clearOptions.add(item);
			}
		}
		// Rates for selectedIndex 0 are loaded at once. If no key matched, clearOptions is empty and
		// get(0) throws.
		loadSelectedRates();
	}

	private void submitCashOrder() {
		// Every value is read from the fields, so refreshAmounts must have run for the current
		// amount and selection first.
		ObjectNode bodyNode = ApiClient.createNode();
		bodyNode.put("ord_amt", ordAmt);
		bodyNode.put("td_fee", tdFee);
		bodyNode.put("wd_fee", wdFee);
		bodyNode.put("real_amt", realAmt);
		bodyNode.put("bs_clear_rel_id", bsClearRelId);
		bodyNode.put("pay_rate_id", payRateId);
		bodyNode.put("clear_rate_id", clearRateId);
		ObjectNode signNode = ApiClient.createNode();
		// The signature is computed from the operator key alone; handleData checks the reply
		// against the same value.
		signNode.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));
		// requestData is stored on the field because getData reads it once startLoadTask runs.
		requestData = ApiClient.buildRequest(bodyNode, signNode);
		startLoadTask();
	}

	/**
	 * Reloads the rates for selectedIndex, then shows the fee total and the net amount and
	 * refreshes the limit hints.
	 */
	final void refreshAmounts() {
		loadSelectedRates();
		try {
			// Skips fee parsing when nothing is entered and shows a zero total instead.
			if (StringUtils.equalsIgnoreCase(ordAmt, "0")) {
				((TextView) findViewById(R.id.cash_text_fei)).setText("0.00");
			} else {
				((TextView) findViewById(R.id.cash_text_fei))
						.setText(PriceFormatter
								.format(String.valueOf(Integer.valueOf(tdFee)
												.intValue()
												+ Integer.valueOf(wdFee)
														.intValue())));
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.log(":setAmount ord_amt:" + ordAmt);
		if (StringUtils.equalsIgnoreCase(ordAmt, "0")) {
			realAmt = "0";
		} else {
			// Net amount equals the order amount minus both fees; e.g. 10000 - 50 - 200 = 9750.
			// Parse errors here are not caught and reach the caller.
			realAmt = String.valueOf(Integer.valueOf(ordAmt).intValue()
							- Integer.valueOf(tdFee).intValue()
							- Integer.valueOf(wdFee).intValue());
		}
		Logger.log("ord_amt:" + ordAmt + " :td_fee:" + tdFee + ":wd_fee:" + wdFee
				+ ":real_amt:" + realAmt);
		try {
			((TextView) findViewById(R.id.cash_text_getmoney))
					.setText(PriceFormatter.format(realAmt));
		} catch (Exception e) {
			e.printStackTrace();
		}
		showLimitHints();
	}

	/**
	 * Throws IndexOutOfBoundsException when clearOptions is empty, which the callers do not catch.
	 */
	private void loadSelectedRates() {
		BsClearItem selectedItem = (BsClearItem) clearOptions.get(selectedIndex);
		bsClearRelId = selectedItem.relId;

		RateConfig payRate = bsData.rateMap.get(selectedItem.payRateKey);
		// A missing key or a missing rate falls back to id "0" and fee "0", so the order still
		// totals.
		if (selectedItem.payRateKey != null && payRate != null) {
			payRateId = payRate.rateId;
			payFeeMode = payRate.feeMode;
			payFeeRate = payRate.feeRate;
			tdFee = clampFee(ordAmt, payFeeMode, payFeeRate, payRate.minFee,
					payRate.maxFee);
		} else {
			payRateId = "0";
			tdFee = "0";
		}

		RateConfig clearRate = bsData.rateMap.get(selectedItem.clearRateKey);
		if (selectedItem.clearRateKey != null && clearRate != null) {
			clearRateId = clearRate.rateId;
			clearFeeMode = clearRate.feeMode;
			clearFeeRate = clearRate.feeRate;
			wdFee = clampFee(ordAmt, clearRate.feeMode, clearRate.feeRate, clearRate.minFee,
					clearRate.maxFee);
		} else {
			clearRateId = "0";
			wdFee = "0";
		}
	}

	/**
	 * Shows the selected clear rate's minimum amount as the input hint and its maximum as a label;
	 * a missing rate throws inside the try, and the old text stays.
	 */
	private void showLimitHints() {
		BsClearItem selectedItem = (BsClearItem) clearOptions.get(selectedIndex);
		RateConfig clearRate = bsData.rateMap.get(selectedItem.clearRateKey);
		try {
			SpannableString hint = new SpannableString("请输入结算金额最小为"
					+ PriceFormatter.format(clearRate.minAmount) + "元");
			// The span covers the whole hint; the true argument makes 12 a dip size, so it scales
			// with screen density.
			hint.setSpan(new AbsoluteSizeSpan(12, true), 0, hint.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			((EditText) findViewById(R.id.cash_money)).setHint(new SpannedString(hint));
			((TextView) findViewById(R.id.cash_max_txn_amt)).setText(PriceFormatter
					.format(clearRate.maxAmount));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setLayout() {
		useBaseLayout = false;
		setContentView(R.layout.activity_cash);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleText("结算");
		setRightButton(View.VISIBLE, R.drawable.ok,this);
		Intent intent = getIntent();
		bsData = (BsData) intent.getSerializableExtra("bs");
		subaccBsId = intent.getStringExtra("subacc_bs_id");
		Logger.log("subacc_bs_id:" + subaccBsId);
		supBsClearRelId = intent.getStringExtra("sup_bs_clear_rel_id");
		txMax = intent.getStringExtra("tx_max");
		subaccName = intent.getStringExtra("subacc_bs_name");
		// Replaces the title set just above with the account name prefixed.
		setTitleText(subaccName + "结算");

		((EditText) findViewById(R.id.cash_money))
				.addTextChangedListener(new AmountTextWatcher(this));

		// txMax is shown formatted; if formatting fails, the exception is only logged.
		try {
			((TextView) findViewById(R.id.cash_text_money))
					.setText(PriceFormatter.format(txMax));
		} catch (Exception e) {
			e.printStackTrace();
		}

		listView = (NoScrollListView) findViewById(R.id.cash_list);
		listView.setOnItemClickListener(this);

		highlightDrawable = getResources().getDrawable(
				R.drawable.page_state_highlight);// 获得选中项的背景  
		// Bounds are set to the drawable's minimum size, since a drawable set outside a view
		// background needs explicit bounds to draw.
		highlightDrawable.setBounds(0, 0,
				highlightDrawable.getMinimumWidth(),
				highlightDrawable.getMinimumHeight());
		normalDrawable = getResources().getDrawable(
				R.drawable.page_state_highlight_n);// 获得未选中项的背景  
		normalDrawable.setBounds(0, 0, normalDrawable
				.getMinimumWidth(), normalDrawable
				.getMinimumHeight());
		
		// Items, and the rates for index 0, must be loaded before the adapter is built and before
		// showLimitHints reads clearOptions.
		loadBsItems();
		itemAdapter = new CashTypeAdapter(this);
		listView.setAdapter(itemAdapter);
		showLimitHints();
	}

	@Override
	public Object getData() {
		// Sends the stored requestData as transaction "510301".
		return ApiClient.request(requestData, "510301", true);
	}

	@Override
	public void handleData(Object result) {
		JSONObject data = (JSONObject) result;
		data.getJSONObject("body");
		JSONObject sign = data.getJSONObject("sign");
		String sendsign = sign.getString("signData");
		// The refresh flag is set before the signature check, so it is set even when the check
		// fails.
		AppConfig.needRefresh = true;
		String expectedSign = SignUtil.sign(UserSession.getInstance().getOperKey());
		// A mismatch keeps the user on this screen with a toast and no navigation.
		boolean signresult = expectedSign.equals(sendsign);
		if (!signresult) {
			showToast("签名失败！");
			return;
		}

		Intent intent = new Intent(this, CashResultActivity.class);
		// Passes the amounts validated and computed during confirm; this activity then finishes,
		// so Back does not return here.
		intent.putExtra("ord_amt", ordAmt);
		intent.putExtra("real_amt", realAmt);
		startActivity(intent);
		finish();
	}

	@Override
	public void loadData() {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_right:{
			// The empty check runs first; content that is not numeric only fails later, inside the
			// try.
			String typed = ((EditText) findViewById(R.id.cash_money)).getText().toString();
			if (typed.length() <= 0) {
				showToast("请输入结算金额!");
				return;
			}
			if (-1 == selectedIndex) {
				return;
			}

			try {
			    String merStatus=	UserSession.getInstance().getMerchantInfo().account.status;
				// Only merchant status "4" is validated and submitted here; other statuses get the
				// auth dialog (showAuthDialog).
				if("4".equalsIgnoreCase(merStatus)){
					// ordAmt is overwritten before the limit checks, so a rejected amount stays in
					// the field until the next confirm.
					ordAmt = PriceFormatter.formatAmount(typed);
					if (Integer.valueOf(ordAmt).intValue()>
					Integer.valueOf(txMax).intValue()) {
						showToast("申请结算金额不能大于可结算金额!");
						return;
					}
					BsClearItem bsClearItem = (BsClearItem) clearOptions.get(selectedIndex);
					RateConfig clearRate = bsData.rateMap.get(bsClearItem.clearRateKey);
					// Limits come from the selected option's clear rate; a missing rate throws
					// NullPointerException, which the catch below swallows.
					if (Integer.valueOf(ordAmt).intValue()>
					Integer.valueOf(clearRate.maxAmount).intValue()) {
						showToast("申请结算金额不能大于单笔最大结算金额!");
						return;
					}
					//小于最小值提醒
					if (Integer.valueOf(ordAmt).intValue()<
							Integer.valueOf(clearRate.minAmount).intValue()) {
						showToast("申请结算金额不能小于单笔最小结算金额!");
						return;
					}
					// Fees must be recomputed for the new ordAmt before submitCashOrder copies
					// them into the request.
					refreshAmounts();
					submitCashOrder();
				} else {
					showAuthDialog();
				}
			} catch (Exception e) {
				// Any failure here, including non-numeric input, only prints a stack trace and
				// gives the user no message.
				e.printStackTrace();
			}
			break;
		}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Recomputes the fees for the tapped option, then tells the adapter its data changed so
		// the rows are bound again.
		selectedIndex = position;
		refreshAmounts();
	    itemAdapter.notifyDataSetChanged();
	}

}
