// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): WeChat is another app, not part of
// this build. The link it makes reports WeChat as installed only when the package is there, and a share is
// handed to it as a plain ACTION_SEND.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {
    static final String WX_PACKAGE = "com.tencent.mm";

    /**
     * checkSignature is ignored in this stub, whereas the WeChat SDK uses it to decide whether to
     * verify the installed WeChat app's signature.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            // The app id is ignored here, while the SDK registers it with WeChat.
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            public void unregisterApp() {
            }

            public boolean isWXAppInstalled() {
                try {
                    return context.getPackageManager().getPackageInfo(WX_PACKAGE, 0) != null;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            public boolean sendReq(SendMessageToWX.Req req) {
                if (req == null || req.message == null || !isWXAppInstalled()) {
                    return false;
                }
                StringBuilder text = new StringBuilder();
                if (req.message.title != null) text.append(req.message.title).append('\n');
                if (req.message.description != null) text.append(req.message.description).append('\n');
                if (req.message.mediaObject instanceof WXWebpageObject) {
                    text.append(((WXWebpageObject) req.message.mediaObject).webpageUrl);
                }
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WX_PACKAGE).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, text.toString().trim())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(context.getPackageManager()) == null) {
                    return false;
                }
                context.startActivity(intent);
                return true;
            }
        };
    }
}
