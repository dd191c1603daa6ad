/*
 * Toggles the album popup. It opens the popup over a dimmed picker when the static initialized
 * flag is false and a popup exists; otherwise it closes any popup.
 */
package com.syritec.yunkemeng;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import org.fireking.app.imagelib.util.DensityUtil;

class ShowPopupClickListener implements View.OnClickListener {
    final PicSelectActivity activity;

    ShowPopupClickListener(PicSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!PicSelectActivity.initialized && activity.albumPopup != null) {
            activity.windowHeight=activity.getWindow().getDecorView().getHeight();
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 0.3F;
            activity.getWindow().setAttributes(params);
            // The y offset is the decor view's height, read at this click, minus dpToPx(448), so
            // the popup's position follows the current window height.
            activity.albumPopup.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.NO_GRAVITY, 0, activity.windowHeight - DensityUtil.dpToPx(activity, 448.0F));
            return;
        }
        if (activity.albumPopup != null) {
            activity.albumPopup.dismiss();
        }
    }
}
