/*
 * Ends the footer loading animation of SupplierShopActivity when its message arrives;
 * FooterLoadListener posts it one second later when no more pages remain.
 */
package com.syritec.yunkemeng.supplier;

import android.os.Handler;
import android.os.Message;

class FooterDelayHandler extends Handler {

    final FooterLoadListener listener;

    FooterDelayHandler(FooterLoadListener footerLoadListener) {
        listener = footerLoadListener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        listener.activity.refreshView.onFooterRefreshComplete();
    }
}
