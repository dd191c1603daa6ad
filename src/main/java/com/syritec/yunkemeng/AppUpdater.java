/*
 * Checks a server for a newer app build, asks the user, downloads the APK with DownloadManager and
 * opens the installer for it. One process-wide instance keeps the update info and the target file
 * between steps. initHandler must run before checkUpdate, because UpdateCheckThread fetches the
 * info off the main thread and posts to updateHandler, whose UpdateHandler shows the dialog.
 * Confirming the dialog starts downloadApk, and a completed-download broadcast leads to
 * installDownloadedApk.
 */
package com.syritec.yunkemeng;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.network.HttpHelper;
import com.syritec.yunkemeng.widget.ConfirmDialog;
import com.syritec.yunkemeng.xss.AppConfig;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class AppUpdater {
    /**
     * Created on the first getInstance call. The context given then is kept in the static context
     * field, and contexts passed to later getInstance calls are ignored.
     */
    static AppUpdater instance = null;
    static Context context = null;
    private DownloadManager downloadManager;
    private File apkFile;
    String latestVersion;
    String apkName;
    String updateContent;
    /**
     * Created by initHandler. A Handler built without a looper argument binds to the calling
     * thread's looper, so that thread is the one that shows the update dialog.
     */
    Handler updateHandler;

    private AppUpdater(Context context) {
        AppUpdater.context = context;
    }

    public static AppUpdater getInstance(Context context) {
        if (instance == null) {
            instance = new AppUpdater(context);
        }
        return instance;
    }

    public String getVersionName() throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    private boolean hasInstalledAppSignature(File file, Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        // The archive must parse, carry signatures and have this app's package name; any other
        // case is rejected before signatures are compared.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            Signature[] installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Signatures are compared as sets, so their order does not matter, but the archive
            // must carry exactly the installed app's signatures, no more and no fewer.
            return installed != null && installed.length > 0
                    && new HashSet<Signature>(Arrays.asList(installed)).equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    protected void installApk(File file, Context context) {
        // Nothing is opened for a null file, as before any download, or for one that fails the
        // signature check.
        if (file != null && hasInstalledAppSignature(file, context)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    public void initHandler(Context context) {
        updateHandler = new UpdateHandler(this, context);
    }

    public boolean fetchUpdateInfo() {
        String jsonString = HttpHelper.getInstance().doGet(AppConfig.updateUrl);
        boolean isSuccess = false;
        // Text before the first '[' is skipped, so a body like 'x[{...}]' parses as the array, and
        // only its first object is read.
        if (jsonString != null && jsonString.indexOf("[") >= 0) {
            JSONArray array = JSONArray.parseArray(jsonString.substring(jsonString.indexOf("[")));
            if (array != null && array.size() > 0) {
                JSONObject jsonObject = array.getJSONObject(0);
                if (jsonObject != null) {
                    latestVersion = jsonObject.getString("verName");
                    apkName = jsonObject.getString("apkname");
                    updateContent = jsonObject.getString("content");
                    isSuccess = true;
                }
            }
        }
        return isSuccess;
    }

    public void checkUpdate() {
        new UpdateCheckThread(this).start();
    }

    /**
     * 提示是否下载新版本
     */
    public void showUpdateDialog(Context context) {
        ConfirmDialog dialog = new ConfirmDialog(context, new DownloadConfirmListener(this), true);
        dialog.show();
        dialog.setTitle("更新");
        dialog.setContentText(updateContent);
    }

    public void installDownloadedApk(Context context) {
        installApk(apkFile, context);
    }

    public void downloadApk(Context context) {
        // apkName comes from fetchUpdateInfo and is appended to the base download URL.
        String url = AppConfig.updateApkUrl + apkName;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        File downDir = Environment.getExternalStoragePublicDirectory("yunkemeng");
        if (!downDir.exists() || downDir.isFile()) {
            downDir.mkdirs();
        }
        // Only the last path segment names the local file, so 'dir/app.apk' becomes 'app.apk'.
        // apkFile is built in the same public folder the request targets, so installDownloadedApk
        // later opens the downloaded file.
        String fileName = new File(apkName).getName();
        apkFile = new File(downDir.getPath() + File.separator + fileName);
        // An older file with the same name is removed before the new download is queued.
        if (apkFile.exists()) {
            apkFile.delete();
        }
        request.setDestinationInExternalPublicDir("yunkemeng", fileName);
        request.setTitle("开始更新");
        request.setDescription("下载新版APK文件...");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        downloadManager.enqueue(request);

    }

}
