package com.syritec.yunkemeng.data;

import java.io.Serializable;

/** A clearing fee (bs_clear_list record); fee is in 1/10000 (shown as format(fee)+"%"). */
public class ClearFeeItem implements Serializable {
    public String relId;  // bs_clear_rel_id
    public String name;   // bs_clear_name
    public String fee;    // bs_clear_fee

    public ClearFeeItem(MerchantInfo owner) {
    }
}
