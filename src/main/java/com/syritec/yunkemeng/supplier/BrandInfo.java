package com.syritec.yunkemeng.supplier;

/**
 * Gallery entry. BrandGalleryAdapter loads name as the image URL; logo is not read there.
 */
public class BrandInfo {
    final BrandActivity activity;
    public String name;
    public String logo;

    public BrandInfo(BrandActivity brandactivity) {
        activity = brandactivity;
    }
}
