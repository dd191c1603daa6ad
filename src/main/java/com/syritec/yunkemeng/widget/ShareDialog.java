/*
 * Shows the sharepopwindow layout as a full-width, focusable popup anchored to the bottom of a
 * given view's window. Clicks on all eight entries, the cancel icon included, go to the one
 * listener the caller passes, which has to tell them apart by view id. hideDialog closes the
 * popup.
 */
package com.syritec.yunkemeng.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.syritec.yunkemeng.R;

/** The bottom share popup (sharepopwindow); every entry's click goes to the caller's listener. */
public class ShareDialog extends PopupWindow {
    private static final int[] IDS = {R.id.cancle_iv, R.id.qq_share_ll, R.id.weixin_share_ll, R.id.phone_share_ll,
            R.id.friend_share_ll, R.id.sina_space_share_ll, R.id.save_qr_ll, R.id.copy_line_ll};

    public ShareDialog(Activity activity, View.OnClickListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.sharepopwindow, null), LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        for (int id : IDS) {
            getContentView().findViewById(id).setOnClickListener(listener);
        }
        // The popup gets a background, even an empty BitmapDrawable, so that together with
        // setOutsideTouchable a touch outside it can close it.
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.PopupAnimation);
        setOutsideTouchable(true);
    }

    public void show(View v) {
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
        update();
    }

    public void hideDialog() {
        dismiss();
    }
}
