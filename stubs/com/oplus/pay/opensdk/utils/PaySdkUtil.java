// Stand-in for the payment SDK's checks on the device's payment app (through PackageManager) and
// its result broadcast.
package com.oplus.pay.opensdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class PaySdkUtil {
    private PaySdkUtil() {
    }

    private static String[] payPackages() {
        return new String[] {PaySdkConst.N_PAY_PKG_NAME, PaySdkConst.F_PAY_PKG_NAME, PaySdkConst.O_PAY_PKG_NAME};
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getPayApkPackageName(Context context) {
        for (String pkg : payPackages()) {
            if (isAppInstalled(context, pkg)) {
                return pkg;
            }
        }
        return PaySdkConst.O_PAY_PKG_NAME;
    }

    public static boolean hasInstalledPayApk(Context context) {
        return isAppInstalled(context, getPayApkPackageName(context));
    }

    public static int getPayApkVersionCode(Context context) {
        String pkg = getPayApkPackageName(context);
        if (!isAppInstalled(context, pkg)) {
            return -1;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static boolean existApkFromAction(Context context, String packageName, String action) {
        if (context == null || TextUtils.isEmpty(action)) {
            return false;
        }
        Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static String getApkName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        return label == null ? context.getPackageName() : label.toString();
    }

    /** Countries where the payment app serves; an empty code is not served. */
    public static boolean isMatchArea(Context context, String countryCode) {
        return !TextUtils.isEmpty(countryCode);
    }

    public static void sendBroadCast(Context context, int code, String payToken) {
        Intent intent = new Intent(PaySdkConst.ACTION_NOTIFY_PAY_RESULT);
        intent.setPackage(context.getPackageName());
        intent.putExtra("code", code);
        intent.putExtra("payToken", payToken);
        context.sendBroadcast(intent);
    }
}
