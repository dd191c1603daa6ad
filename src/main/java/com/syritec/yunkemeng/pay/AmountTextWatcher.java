/*
 * Keeps the CashActivity amount field in a money shape and copies it into ordAmt. onTextChanged
 * trims the typed text in place, and afterTextChanged then formats ordAmt and asks the activity to
 * refresh its amounts.
 */
package com.syritec.yunkemeng.pay;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.xss.PriceFormatter;

class AmountTextWatcher implements TextWatcher {
	final CashActivity cashActivity;

	AmountTextWatcher(CashActivity activity) {
		this.cashActivity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The value is read back from the field itself, so it reflects any trimming onTextChanged
		// applied with setText.
		this.cashActivity.ordAmt = ((EditText) cashActivity.findViewById(R.id.cash_money)).getText().toString();
		if (TextUtils.isEmpty(this.cashActivity.ordAmt))
			this.cashActivity.ordAmt = "0.00";
		try {
			// If formatAmount throws, ordAmt keeps the raw text and refreshAmounts is skipped.
			this.cashActivity.ordAmt = PriceFormatter.formatAmount(cashActivity.ordAmt);
			this.cashActivity.refreshAmounts();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		EditText amountEt = (EditText) this.cashActivity.findViewById(R.id.cash_money);
		// keep at most two decimal places
		if  (s.toString().contains(".")) {
			if  ((s.length()  -  1  -  s.toString().indexOf("."))  >  2)  {
				// Example: "12.345" has its dot at index 2 and 3 digits after it, so it is cut to
				// subSequence(0, 5) = "12.34".
				s  =  s.toString().subSequence(0,s.toString().indexOf(".")  +  3);
				amountEt.setText(s);
				amountEt.setSelection(s.length());
			}
		}

		if  (s.toString().trim().equals("."))  {
			s  =  "0"  +  s;
			amountEt.setText(s);
			amountEt.setSelection(2);
		}

		// no leading zeros before other digits
		if  (s.toString().startsWith("0")
				&&  s.toString().trim().length()  >  1)  {
			// "05" collapses to "0", while "0.5" is left as it is.
			if  (!s.toString().substring(1,  2).equals("."))  {
				amountEt.setText(s.subSequence(0,  1));
				amountEt.setSelection(1);
				return;
			}
		}
	}
}
