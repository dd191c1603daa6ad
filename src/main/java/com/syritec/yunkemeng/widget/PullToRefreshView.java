/*
 * Pull-to-refresh container around one AdapterView child. onFinishInflate adds a header above it
 * and a footer below it, then hides the header with a negative top margin. That one margin drives
 * both pulls: raising it shows the header, lowering it slides the list up to expose the footer.
 * Touches move from NONE to PULL_DOWN or PULL_UP to REFRESHING. While refreshing every touch
 * passes to the list, until the caller calls the matching complete method.
 */
package com.syritec.yunkemeng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syritec.yunkemeng.R;

/**
 * Wraps one AdapterView between a header and a footer that are hidden off its edges. Pulling down
 * while the list is at its top shows the header and, once released fully shown, calls
 * onHeaderRefresh; pulling up at its bottom does the same with the footer and onFooterRefresh.
 * onHeaderRefreshComplete / onFooterRefreshComplete hide them again.
 */
public class PullToRefreshView extends LinearLayout {
    private static final int NONE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3;

    private View header;
    private View footer;
    private TextView headerText;
    private TextView footerText;
    private AdapterView<?> adapterView;
    private int headerHeight;
    private int footerHeight;
    /**
     * Raw Y of the last handled event; differences from it drive both the slop test and the
     * margin.
     */
    private int lastY;
    private int state = NONE;
    private final int touchSlop;
    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;

    public PullToRefreshView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOrientation(VERTICAL);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        header = inflater.inflate(R.layout.widget_refresh_header, this, false);
        footer = inflater.inflate(R.layout.widget_refresh_footer, this, false);
        headerText = (TextView) header.findViewById(R.id.widget_refresh_text);
        footerText = (TextView) footer.findViewById(R.id.widget_refresh_text);
        for (int i = 0; i < getChildCount(); i++) {
            // The last AdapterView child wins; with none, adapterView stays null and both touch
            // handlers ignore every event.
            if (getChildAt(i) instanceof AdapterView) adapterView = (AdapterView<?>) getChildAt(i);
        }
        // Both use one dimension, so the thresholds are 0 for the header and minus twice that
        // height for the footer.
        headerHeight = footerHeight = getResources().getDimensionPixelSize(R.dimen.widget_refresh_height);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
        setHeaderTopMargin(-headerHeight);
    }

    private LayoutParams headerParams() {
        return (LayoutParams) header.getLayoutParams();
    }

    private void setHeaderTopMargin(int margin) {
        headerParams().topMargin = margin;
        header.setLayoutParams(headerParams());
        invalidate();
    }

    private boolean atTop() {
        if (adapterView.getChildCount() == 0) return true;
        // An empty list counts as at its top; otherwise position 0 must be first and its row not
        // scrolled under the top padding.
        return adapterView.getFirstVisiblePosition() == 0 && adapterView.getChildAt(0).getTop() >= adapterView.getPaddingTop();
    }

    private boolean atBottom() {
        int n = adapterView.getChildCount();
        if (n == 0) return true;
        // Mirror of atTop: empty counts as at the bottom, else the last position must be visible
        // with its bottom inside the bottom padding.
        return adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
                && adapterView.getChildAt(n - 1).getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom();
    }

    /** Starts a pull if the move is past the slop in a direction the list allows. */
    private boolean startPull(int dy) {
        // A pull starts only past touchSlop, only toward a side with a listener set, and only when
        // the list is already at that end; otherwise the list keeps the gesture.
        if (dy > touchSlop && headerListener != null && atTop()) {
            state = PULL_DOWN;
        } else if (dy < -touchSlop && footerListener != null && atBottom()) {
            state = PULL_UP;
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (adapterView == null || state == REFRESHING) return false;
        int y = (int) e.getRawY();
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = y;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE && startPull(y - lastY)) {
            // Once intercepted, the rest of the gesture goes to onTouchEvent; resetting lastY
            // keeps the margin from jumping by the slop distance.
            lastY = y;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (adapterView == null || state == REFRESHING) return false;
        int y = (int) e.getRawY();
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = y;
            return true;
        }
        if (state == NONE) {
            if (e.getAction() == MotionEvent.ACTION_MOVE && startPull(y - lastY)) lastY = y;
            return true;
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Finger travel is halved: with headerHeight 60 and margin -60, an 80-pixel pull
                // down gives -20, still short of the release threshold 0.
                int margin = headerParams().topMargin + (y - lastY) / 2;
                if (state == PULL_DOWN) {
                    margin = Math.max(-headerHeight, margin);
                    headerText.setText(margin >= 0 ? R.string.widget_release_refresh : R.string.widget_pull_refresh);
                } else {
                    // Pull up keeps the margin at or below -headerHeight so the header stays
                    // hidden; the footer is fully shown at -headerHeight - footerHeight, e.g. -120
                    // for 60 and 60.
                    margin = Math.min(-headerHeight, margin);
                    footerText.setText(margin <= -headerHeight - footerHeight ? R.string.widget_release_load
                            : R.string.widget_pull_load);
                }
                lastY = y;
                setHeaderTopMargin(margin);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int top = headerParams().topMargin;
                // Released past the threshold: snap fully open, mark REFRESHING and notify;
                // otherwise snap back hidden and return to NONE.
                if (state == PULL_DOWN && top >= 0) {
                    state = REFRESHING;
                    setHeaderTopMargin(0);
                    headerText.setText(R.string.widget_refreshing);
                    headerListener.onHeaderRefresh(this);
                } else if (state == PULL_UP && top <= -headerHeight - footerHeight) {
                    state = REFRESHING;
                    setHeaderTopMargin(-headerHeight - footerHeight);
                    footerText.setText(R.string.widget_loading);
                    footerListener.onFooterRefresh(this);
                } else {
                    state = NONE;
                    setHeaderTopMargin(-headerHeight);
                }
                return true;
        }
        return true;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    public void onHeaderRefreshComplete() {
        state = NONE;
        headerText.setText(R.string.widget_pull_refresh);
        setHeaderTopMargin(-headerHeight);
    }

    public void onFooterRefreshComplete() {
        state = NONE;
        footerText.setText(R.string.widget_pull_load);
        // Same reset as for the header, since one margin hides both header and footer.
        setHeaderTopMargin(-headerHeight);
    }
}
