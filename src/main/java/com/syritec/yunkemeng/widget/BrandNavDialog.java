package com.syritec.yunkemeng.widget;

import android.content.Context;

/** Shown after a product was added or removed: OK goes to my shop, cancel stays. */
public class BrandNavDialog extends PromptDialog {

    public BrandNavDialog(Context context, int theme, final BrandMenuListener listener) {
        super(context, theme, new ConfirmListener() {
            @Override
            public void onConfirm() {
                listener.onOpenMyShop();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        }, true);
        setTitle("提示");
        setMessage("操作成功，去我的微店看看？");
    }
}
