package com.syritec.yunkemeng.host;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The host's DownloadManager request, as a device gives this target-22 app (legacy external storage): the
 * update may go to the public directory "yunkemeng"; Robolectric's own shadow only knows the SDK 29+ rule.
 * Registered for every run in robolectric.properties.
 */
@Implements(DownloadManager.Request.class)
public class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
    @RealObject
    DownloadManager.Request request;

    @Implementation
    @Override
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        File dir = Environment.getExternalStoragePublicDirectory(dirType);
        dir.mkdirs();
        ReflectionHelpers.setField(request, "mDestinationUri", Uri.fromFile(new File(dir, subPath)));
        return request;
    }
}
