package com.syritec.yunkemeng.supplier;

/**
 * One category entry. categoryId is set at construction; picUrl and title are set later.
 */
class CategoryItem {
    final SupplierSearchFragment fragment;
    public String categoryId;
    public String picUrl;
    public String title;

    public CategoryItem(SupplierSearchFragment fragment, String categoryId) {
        this.fragment = fragment;
        this.categoryId = categoryId;
    }
}
