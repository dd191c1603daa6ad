/*
 * Keeps every link the product page follows inside the same WebView. Each URL is loaded into the
 * view, and returning true tells the WebView the load is already handled, so no external browser
 * opens.
 */
package com.syritec.yunkemeng.shop;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 商品页面内的链接在本页打开
 */
class ShopWebViewClient extends WebViewClient {
    final GoodsDetailActivity activity;

    ShopWebViewClient(GoodsDetailActivity goodsDetailActivity) {
        this.activity = goodsDetailActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
