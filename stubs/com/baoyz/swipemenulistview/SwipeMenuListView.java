/* Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview), written from its callers in this app. */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A ListView whose rows open a menu when flung to the left: the swipe listener hears onSwipeStart(position),
 * the creator fills a SwipeMenu, its items show at the row's right end, a tap on one goes to the
 * menu listener with the row (headers excluded) and the item's index, and closing the menu ends
 * the swipe with onSwipeEnd(position).
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator creator;
    private OnMenuItemClickListener menuListener;
    private OnSwipeListener swipeListener;
    private final GestureDetector detector;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (e1 == null || creator == null || vx >= 0 || Math.abs(vx) < Math.abs(vy)) return false;
                int position = pointToPosition((int) e1.getX(), (int) e1.getY());
                if (position == INVALID_POSITION || position < getHeaderViewsCount()
                        || position >= getCount() - getFooterViewsCount()) return false;
                openMenu(position);
                return true;
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (detector.onTouchEvent(ev)) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Opens the menu of the row at position (a list position, headers included). */
    public void openMenu(final int position) {
        if (swipeListener != null) swipeListener.onSwipeStart(position);
        final SwipeMenu menu = new SwipeMenu();
        creator.create(menu);
        LinearLayout bar = new LinearLayout(getContext());
        final PopupWindow popup = new PopupWindow(bar, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        View row = getChildAt(position - getFirstVisiblePosition());
        int height = row == null ? LayoutParams.WRAP_CONTENT : row.getHeight();
        List<SwipeMenuItem> items = menu.items;
        for (int n = 0; n < items.size(); n++) {
            SwipeMenuItem item = items.get(n);
            TextView tv = new TextView(getContext());
            tv.setText(item.title);
            tv.setTextSize(item.titleSize);
            tv.setTextColor(item.titleColor);
            tv.setGravity(Gravity.CENTER);
            if (item.background != null) tv.setBackgroundDrawable(item.background);
            final int index = n;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (menuListener != null) menuListener.onMenuItemClick(position - getHeaderViewsCount(), menu, index);
                }
            });
            bar.addView(tv, new LinearLayout.LayoutParams(item.width > 0 ? item.width : LayoutParams.WRAP_CONTENT, height));
        }
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (swipeListener != null) swipeListener.onSwipeEnd(position);
            }
        });
        if (row != null) {
            bar.measure(0, 0);
            popup.showAsDropDown(row, row.getWidth() - bar.getMeasuredWidth(), -row.getHeight());
        } else {
            popup.showAtLocation(this, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
        }
    }

    /** Menu item click: the row (headers excluded), the menu, and the item's index in it. */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /** Swipe start and end on a row. */
    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }
}
