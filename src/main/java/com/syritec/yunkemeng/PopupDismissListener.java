/*
 * When the album popup closes, sets the window's alpha back to 1.0, undoing the 0.3 dimming that
 * ShowPopupClickListener applies when it opens the popup.
 */
package com.syritec.yunkemeng;

import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final PicSelectActivity activity;

    PopupDismissListener(PicSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1.0F;
        activity.getWindow().setAttributes(params);
    }
}
