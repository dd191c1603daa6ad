package com.syritec.yunkemeng.income;

class IncomeSummary {
    final IncomeActivity activity;

    public String amount;

    public String balance;

    public String shopTotal;

    public String yuTotal;

    IncomeSummary(IncomeActivity activity) {
        this.activity = activity;
    }
}
