package com.heytap.cloud.sdk.base;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import java.util.List;

public class CloudBaseUtils {
    private static final String TAG = "CloudBaseUtils";

    public static String cachedPackageName = "";

    /**
     * Returns null unless exactly one service matches. The copy keeps the original action, data
     * and extras.
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        // Check that we have a valid intent.
        if (implicitIntent == null || context == null) {
            return null;
        }

        PackageManager pm = context.getPackageManager();

        // Find a Service that can handle this intent.
        List<ResolveInfo> resolveInfoList = pm.queryIntentServices(implicitIntent, 0);
        // Make sure only one match was found. Make no assumption about the presence of absence of
        // other app components in the system.
        if (resolveInfoList == null || resolveInfoList.size() != 1) {
            return null;
        }

        // Get the only ResolveInfo object.
        ResolveInfo serviceInfo = resolveInfoList.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;

        // Create a component from the package name and class name.
        ComponentName component = new ComponentName(packageName, className);

        // Create a new explicit Intent for starting the Service.
        Intent explicitIntent = new Intent(implicitIntent);

        // Set the component in the explicit intent. This is a required step.
        explicitIntent.setComponent(component);

        return explicitIntent;
    }

    /**
     * 解析隐式跳转
     *
     * @param context 上下文
     * @param implicitIntent 隐式跳转
     * @return 解析之后的Intent
     */
    public static Intent createExplicitFromImplicitPdIntent(Context context, Intent implicitIntent) {
        // Unlike createExplicitFromImplicitIntent, the original intent is not copied. It travels
        // wrapped in a PendingIntent under "NESTED_INSTANT_EXTRA", and the returned intent carries
        // only the component and that extra.
        Intent explicitIntent;

        if (implicitIntent == null || context == null) {
            return null;
        }

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = pm.queryIntentServices(implicitIntent, 0);
        if (resolveInfoList == null || resolveInfoList.size() != 1) {
            return null;
        }

        ResolveInfo serviceInfo = resolveInfoList.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);

        // FLAG_IMMUTABLE stops the receiver from filling in the wrapped intent. With request code
        // 0 and FLAG_UPDATE_CURRENT, a later call with a filterEquals-equal intent reuses the same
        // PendingIntent and replaces its extras.
        PendingIntent pendingIntentService = PendingIntent.getService(context, 0, implicitIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        explicitIntent = new Intent();
        explicitIntent.putExtra("NESTED_INSTANT_EXTRA", pendingIntentService);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    /**
     * 获取云服务包名，默认包名未安装时返回备用包名
     *
     * @param context 上下文
     * @return 包名，均未安装返回空字符串，context为空返回null
     */
    public static String getCloudPackageName(Context context) {
        if (context == null) {
            CloudLogUtils.e(TAG, "getCloudPackageName. context == null");
            return null;
        }

        String targetName = "com.heytap.cloud";
        if (!CloudBaseUtils.isPackageInstalled(context, targetName)) {
            // The fallback name is cached in a static on first use, before its install check.
            // Later calls reuse it even if it was not installed then.
            if (!TextUtils.isEmpty(cachedPackageName)) {
                targetName = cachedPackageName;
            } else {
                // fallback package name, assembled from reversed parts
                StringBuilder tmpStringBuilder = new StringBuilder().append("so").append("roloc");
                targetName = "com." + tmpStringBuilder.reverse() + "." + "cloud";
                cachedPackageName = targetName;
            }
            // If neither package is installed, the result is "". Callers test it with
            // TextUtils.isEmpty, which also covers the null from a null context.
            if (!CloudBaseUtils.isPackageInstalled(context, targetName)) {
                targetName = "";
            }
        }
        return targetName;
    }

    /**
     * 判断隐式跳转是否有对应的Activity
     *
     * @param context 上下文
     * @param intent  跳转的Intent
     * @return 有响应返回true，否则返回false
     */
    public static boolean isIntentExistingActivity(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that startActivity would resolve, meaning
        // those with CATEGORY_DEFAULT.
        return intent != null && context != null && context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    public static boolean isIntentExistingBroadcastReceiver(Context context, Intent intent) {
        if (intent != null && context != null) {
            // This changes the caller's intent, and the package restriction stays set after
            // return.
            intent.setPackage("com.heytap.cloud");
            return context.getPackageManager().queryBroadcastReceivers(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
        }
        return false;
    }

    /**
     * 判断包名对应的应用是否安装
     *
     * @param context 上下文
     * @param packageName 需要判断的包名
     * @return 安装返回true，否则返回false
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = true;
        // context must be non-null here; no null check is made. Only NameNotFoundException is
        // treated as "not installed".
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            CloudLogUtils.e(TAG, "isPackageInstalled failed. error = " + e.getMessage());
            installed = false;
        }
        return installed;
    }
}
