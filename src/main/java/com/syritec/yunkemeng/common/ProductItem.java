/*
 * Holds one supplier product as plain string fields; the constructor sets only productId, so every
 * other field stays null until a caller assigns it.
 */
package com.syritec.yunkemeng.common;

import java.io.Serializable;

/** A supplier's product row. */
public class ProductItem implements Serializable {
    public String productId;
    public String name;
    public String price;
    public String picUrl;
    public String added;
    public String productUrl;
    public String proStatus;
    public String num;
    public String brokerage;
    public String proType;
    public String shopId;

    public ProductItem(String productId) {
        this.productId = productId;
    }
}
