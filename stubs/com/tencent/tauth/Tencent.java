// Stand-in for the QQ Open SDK (com.tencent.tauth.Tencent): sharing goes through the QQ app, which is not
// part of this build. shareToQQ hands the share to QQ when QQ can take it, and reports failure otherwise.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public class Tencent {
    static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** req_type 1 = link (title, summary, targetUrl, image), 5 = local image only (imageLocalUrl). */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(QQ_PACKAGE);
        String localImage = params.getString("imageLocalUrl");
        if (params.getInt("req_type") == 5 && localImage != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(localImage)));
        } else {
            intent.setType("text/plain");
            StringBuilder text = new StringBuilder();
            for (String key : new String[] {"title", "summary", "targetUrl"}) {
                if (params.getString(key) != null) {
                    text.append(text.length() > 0 ? "\n" : "").append(params.getString(key));
                }
            }
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        }
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            if (listener != null) {
                listener.onError(new UiError());
            }
            return;
        }
        activity.startActivity(intent);
        if (listener != null) {
            listener.onComplete(null);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
