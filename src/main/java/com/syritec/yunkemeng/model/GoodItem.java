package com.syritec.yunkemeng.model;

import java.io.Serializable;

/** A goods row of the merchant's shop; id "-1" marks the "加载中..." placeholder row. */
public class GoodItem implements Serializable {
    public String id;
    public String name;       // product_name
    public String price;
    public String url;        // product_url
    public String status;     // "0"/"1"
    public String num;
    public String sales;
    public String brokerage;
    public String proType;    // pro_type
    public String imageUrl;   // product_pic_path / pic
    public String editAcc;    // edit_acc: "0" = not editable

    public GoodItem(String id) {
        this.id = id;
    }
}
