package com.syritec.yunkemeng.common;

import java.io.Serializable;

/** A supplier's product row; each supplier screen fills and reads its own names. */
public class ProductItem implements Serializable {
    public String productId;
    public String name, productName;
    public String price, priceText;
    public String picUrl, pic;
    public String added, productStatus;
    public String url, productUrl;
    public String status, proStatus;
    public String num, goodsCount;
    public String brokerage;
    public String proType;
    public String shopId;

    public ProductItem(String productId) {
        this.productId = productId;
    }
}
