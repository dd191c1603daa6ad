package com.syritec.yunkemeng.supplier;

import com.syritec.yunkemeng.common.ProductItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One supplier category of the brand home with its products (ProductItem). Id "-1" is the
 * "加载中..." placeholder row.
 */
public class BrandCategory {
    final BrandActivity activity;
    public String categoryId;
    public String name;
    public List<ProductItem> products = new ArrayList<ProductItem>();

    public BrandCategory(BrandActivity brandActivity, String categoryId) {
        activity = brandActivity;
        this.categoryId = categoryId;
    }
}
