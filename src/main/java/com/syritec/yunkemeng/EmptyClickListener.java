/*
 * A click listener for the picture picker whose onClick does nothing when a view is tapped.
 */
package com.syritec.yunkemeng;

import android.view.View;

class EmptyClickListener implements View.OnClickListener{
    final PicSelectActivity activity;

    EmptyClickListener(PicSelectActivity activity) {
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {

    }
}
