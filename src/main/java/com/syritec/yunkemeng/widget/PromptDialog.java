/*
 * Shared confirm dialog. The constructor only stores the listener and the cancel flag, and
 * setTitle and setMessage keep their text. onCreate inflates the layout, hides cancel when not
 * wanted and applies the stored text, after which the setters write to the views directly. Each
 * click dismisses first, then reports OK or cancel.
 */
package com.syritec.yunkemeng.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.syritec.yunkemeng.R;

/**
 * A title, a message, OK and (optionally) cancel. OK calls the listener's onConfirm, cancel calls
 * onCancel when the listener is a ConfirmListener; both close the dialog. The texts may be set
 * before or after show().
 */
public class PromptDialog extends Dialog implements View.OnClickListener {
    private final OnConfirmListener listener;
    private final boolean showCancel;
    private CharSequence title;
    private CharSequence message;
    private TextView titleView;
    private TextView messageView;

    public PromptDialog(Context context, OnConfirmListener listener, boolean showCancel) {
        // Theme 0 makes Dialog use the context's default dialog theme.
        this(context, 0, listener, showCancel);
    }

    PromptDialog(Context context, int theme, OnConfirmListener listener, boolean showCancel) {
        super(context, theme);
        this.listener = listener;
        this.showCancel = showCancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; with the window title removed, setTitle's text shows
        // only in titleView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_confirm_dialog);
        titleView = (TextView) findViewById(R.id.widget_confirm_title);
        messageView = (TextView) findViewById(R.id.widget_confirm_message);
        findViewById(R.id.widget_confirm_ok).setOnClickListener(this);
        View cancel = findViewById(R.id.widget_confirm_cancel);
        cancel.setOnClickListener(this);
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        if (title != null) titleView.setText(title);
        if (message != null) messageView.setText(message);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) titleView.setText(title);
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) messageView.setText(message);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.widget_confirm_ok) {
            // With a null listener OK only closes; cancel reaches the listener only if it also
            // implements ConfirmListener.
            if (listener != null) listener.onConfirm();
        } else if (listener instanceof ConfirmListener) {
            ((ConfirmListener) listener).onCancel();
        }
    }
}
