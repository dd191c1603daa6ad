package com.syritec.yunkemeng.supplier;

/**
 * One category entry. categoryId is set at construction; label and title are set later.
 */
class CategoryItem {
    final SupplierSearchFragment fragment;
    public String categoryId;
    public String label;
    public String title;

    public CategoryItem(SupplierSearchFragment fragment, String categoryId) {
        this.fragment = fragment;
        this.categoryId = categoryId;
    }
}
