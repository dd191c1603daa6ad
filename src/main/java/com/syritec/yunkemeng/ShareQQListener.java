/*
 * Receives the result of a QQ share through the Tencent SDK's IUiListener. Success and error each
 * show a toast on the activity, while cancelling shows nothing.
 */
package com.syritec.yunkemeng;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class ShareQQListener implements IUiListener{
    final BaseActivity activity;

    ShareQQListener(BaseActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onCancel() {
    }
    @Override
    public void onComplete(Object response) {
        activity.showToast("成功分享到QQ！");
    }

    @Override
    public void onError(UiError error) {
        activity.showToast("分享到QQ失败！");
    }
}
