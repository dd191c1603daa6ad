/*
 * Holds the four summary amounts as strings from the income response, for IncomeActivity to format
 * into its header.
 */
package com.syritec.yunkemeng.income;

class IncomeSummary {
    final IncomeActivity activity;

    public String amount;

    public String balance;

    public String payTotal;

    public String shopTotal;

    IncomeSummary(IncomeActivity activity) {
        this.activity = activity;
    }
}
