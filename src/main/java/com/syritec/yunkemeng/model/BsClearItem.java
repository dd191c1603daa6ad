package com.syritec.yunkemeng.model;

import java.io.Serializable;

/** A clearing type of a business, with the ids of its pay and clear rates. */
public class BsClearItem implements Serializable {
    public String relId;         // bs_clear_rel_id
    public String name;          // bs_clear_name
    public String payRateKey;    // pay_rate_id
    public String clearRateKey;  // clear_rate_id

    public BsClearItem(String relId) {
        this.relId = relId;
    }
}
