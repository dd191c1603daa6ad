package com.syritec.yunkemeng.model;

import java.io.Serializable;

/** A rate: feeMode "1" = percentage feeRate (1/10000) clamped to [minFee, maxFee], else a fixed fee. */
public class RateConfig implements Serializable {
    public String rateId;       // rate_id
    public String feeMode;      // rate_type
    public String feeRate;      // fee_list
    public String minAmount;    // min_txn_amt
    public String maxAmount;    // max_txn_amt
    public String minFee;       // min_fee
    public String maxFee;       // max_fee

    public RateConfig(String rateId) {
        this.rateId = rateId;
    }
}
