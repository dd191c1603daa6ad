package com.syritec.yunkemeng.data;

import java.io.Serializable;

/** An advertising picture (adspic_list record) shown in the home banner. */
public class AdItem implements Serializable {
    public String path;  // adspic_path
    public String url;   // adspic_url

    public AdItem(MerchantInfo owner) {
    }
}
