package com.syritec.yunkemeng.data;

import java.io.Serializable;

/** A business (bs_list record) of the merchant. */
public class BusinessItem implements Serializable {
    public String name;   // bs_name
    public String relId;  // sup_bs_clear_rel_id: "|"-separated ClearFeeItem.relId values

    public BusinessItem(MerchantInfo owner) {
    }
}
