package com.syritec.yunkemeng.supplier;

/**
 * Gallery entry. BrandGalleryAdapter loads picUrl as the image; shopId is not read there.
 */
public class BrandInfo {
    final BrandActivity activity;
    public String picUrl;
    public String shopId;

    public BrandInfo(BrandActivity brandActivity) {
        activity = brandActivity;
    }
}
