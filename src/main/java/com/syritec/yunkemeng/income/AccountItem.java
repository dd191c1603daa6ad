/*
 * One business's balance row for the income list: the labels and amounts for total and
 * withdrawable money, plus the clearing relation id that WithdrawClickListener forwards.
 */
package com.syritec.yunkemeng.income;

class AccountItem {
    final IncomeActivity activity;

    public String bsId;

    public String bsName;

    public String allAmtsName;

    public String allAmts;

    public String wdAmtsName;

    public String wdAmts;

    public String supClearRelId;

    AccountItem(IncomeActivity activity, String bsId) {
        this.activity = activity;
        this.bsId = bsId;
    }
}
