/*
 * Banner gallery that advances on its own. Each constructor posts run() on the gallery's own
 * Handler, and run() steps the selection forward and reposts itself every INTERVAL ms until
 * release() removes it. A fling becomes a single arrow-key step, so one swipe moves exactly one
 * item.
 */
package com.syritec.yunkemeng.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * An ad banner that moves to the next item by itself every few seconds and one item per fling.
 * release() stops the timer.
 */
public class AdGallery extends Gallery implements Runnable {
    private static final long INTERVAL = 4000;
    private final Handler handler = new Handler();

    public AdGallery(Context context) {
        super(context);
        handler.postDelayed(this, INTERVAL);
    }

    public AdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler.postDelayed(this, INTERVAL);
    }

    @Override
    public void run() {
        // It only steps with two or more items, but the repost below runs regardless, so the timer
        // keeps ticking until release().
        if (getAdapter() != null && getAdapter().getCount() > 1) {
            setSelection(getSelectedItemPosition() + 1, true);
        }
        handler.postDelayed(this, INTERVAL);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }

    public void release() {
        handler.removeCallbacks(this);
    }
}
