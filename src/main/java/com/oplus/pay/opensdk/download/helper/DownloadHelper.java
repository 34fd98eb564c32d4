/*
 * Static helpers for an in-app APK download. One builds the target file path under the app's
 * private files directory, and another checks whether this app's process runs in the foreground. A
 * third decides whether downloading is allowed and shows a toast when it is not. The last
 * broadcasts a JSON payment result to this app's own package.
 */
package com.oplus.pay.opensdk.download.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.oplus.pay.opensdk.download.DownLoadConstants;
import com.oplus.pay.opensdk.download.R;
import com.oplus.pay.opensdk.download.ui.util.Util;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadHelper {

    /**
     * Returns <filesDir>/app/temp.apk and creates the app directory when it is absent; with
     * filesDir ending in /files, the result ends in /files/app/temp.apk.
     */
    public static String getDownLoadPath(Context context) {
        String path = context.getFilesDir().toString() + File.separator + "app";
        File file = new File(path);
        // File.delete removes a directory only when it is empty, so an existing temp.apk keeps the
        // directory in place; mkdirs then recreates it if it was removed or never existed.
        file.delete();
        if (!file.exists()) {
            file.mkdirs();
        }
        path = path + File.separator + "temp.apk";
        return path;
    }

    /**
     * 判断当前应用程序是否处于前台
     */
    public static boolean isAppOnForeground(Context context) {
        // Searches the running processes for one whose name equals this package and whose
        // importance is foreground; a null process list counts as background.
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                return true;
        }
        return false;
    }

    /**
     * 以下情况不支持下载：
     * 印度地区 && 已安装 F_PAY_PKG_NAME
     * android api >= 31
     */
    public static boolean isNotSupportDownload(Context context, String country) {
        // Either condition alone blocks the download: country "IN" (compared ignoring case) with
        // that package installed, or any device at API 31 (S) or higher, whatever the country.
        if (("IN".equalsIgnoreCase(country) && Util.existPackageName(context, DownLoadConstants.F_PAY_PKG_NAME)) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Toast.makeText(context.getApplicationContext(), R.string.not_support_download, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * 在本应用内广播包含错误码和订单号的支付结果
     */
    public static void notifyAppInstallOrUpdate(Activity activity, String order, int errCode) {
        // Builds a payload such as {"errCode":1,"order":"A1"}, leaving order out when it is null
        // or empty; a JSONException from put is only logged, and then no broadcast is sent.
        JSONObject result = new JSONObject();
        try {
            result.put("errCode", errCode);
            if (!TextUtils.isEmpty(order)) {
                result.put("order", order);
            }
            Intent intent = new Intent(DownLoadConstants.ACTION_NOTIFY_PAY_RESULT);
            intent.putExtra("response", result.toString());
            // Setting the package confines delivery of the broadcast to receivers in this app.
            intent.setPackage(activity.getPackageName());
            activity.sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
