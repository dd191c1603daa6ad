/*
 * Returns the selected image paths to the calling activity under the 'images' extra with RESULT_OK
 * and closes the picker. With nothing selected, the click does nothing and the picker stays open.
 */
package com.syritec.yunkemeng;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class ConfirmClickListener implements View.OnClickListener{
    final PicSelectActivity activity;

    ConfirmClickListener(PicSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ArrayList imgs = activity.getSelectedPaths();

        if (imgs.size() > 0){
            Intent intent = new Intent();
            intent.putStringArrayListExtra("images", imgs);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }

    }
}
