/*
 * Decides whether the gallery has the storage and media permissions it needs and opens the system
 * screens where the user can grant them. The permission list it checks depends on the API level:
 * one list for T and above, one for R to S, and one below R. On R and above, all-files access is
 * tracked in a volatile cached flag, which is re-checked until it becomes true. A "first show"
 * flag for the permission alert is loaded lazily from preferences and then kept in memory. The
 * grant-result helpers take the arrays delivered to a permission request callback.
 */
package com.oplus.gallery.foundation.util.permission;

import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
import static android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.annotation.RequiresApi;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.foundation.util.storage.SPUtils;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class RuntimePermissionUtils {
    private static final String TAG = "RuntimePermissionUtils";

    public static final String SETTING_PACKAGE_NAME = "com.android.settings";

    public static final String[] NECESSARY_PERMISSION_T = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.ACCESS_MEDIA_LOCATION,
    };

    public static final String[] NECESSARY_PERMISSION_R = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_MEDIA_LOCATION,
    };
    public static final String[] NECESSARY_PERMISSION_Q = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public static boolean runtimePermissionAlertFirstShow = true;
    /**
     * Once this becomes true, it is returned without asking the system again; while false, each
     * check queries again.
     */
    public static volatile Boolean manageExternalStorageStatus = false;

    public static boolean hasManageExternalStorage() {
        if (ApiLevelUtil.isAtLeastAndroidR()) {
            // once granted, the status is not checked again
            if (manageExternalStorageStatus) {
                // Once the cached value is true, the system is not asked again, so a later
                // revocation within the same process is not seen here.
                return manageExternalStorageStatus;
            }
            initManageExternalStorageStatus();
            return manageExternalStorageStatus;
        }
        // Below R there is no all-files-access permission, so the answer is always false.
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public static void initManageExternalStorageStatus() {
        try {
            long startTime = System.currentTimeMillis();
            // Only in the CN region is the real all-files-access state queried; elsewhere the
            // permission is treated as granted.
            if (FeatureUtils.isRegionCN()) {
                manageExternalStorageStatus = Environment.isExternalStorageManager();
            } else {
                manageExternalStorageStatus = true;
            }
            GLog.d(TAG, " hasManageExternalStorage = " + manageExternalStorageStatus + ",cost time = " + GLog.getTime(startTime));
        } catch (Throwable e) { // isExternalStorageManager() may throw exception. don't crash here
            // If the query throws, the previous cached value is kept.
            GLog.e(TAG, "initManageExternalStorageStatus", e);
        }
    }

    public static boolean initialized = false;


    public static final String PREF_RUNTIME_PERMISSION_ALERT_FIRST_SHOW = "pref_runtime_permission_alert_first_show";

    /**
     * Loads the stored flag, defaulting to true when nothing is stored, and marks the class as
     * initialized so the lazy getter skips this step afterwards.
     */
    public static void initialize(Context context) {
        runtimePermissionAlertFirstShow = SPUtils.getBoolean(context, null,
                PREF_RUNTIME_PERMISSION_ALERT_FIRST_SHOW, true);
        initialized = true;
    }

    /**
     * 设置权限提示框首次展示标志位
     *
     * @param isFirstShow true/false
     */
    public static void setRuntimePermissionAlertFirstShowFlag(boolean isFirstShow) {
        // Only the in-memory flag changes; nothing is written to preferences here. If initialize
        // has not run yet, the next isRuntimePermissionAlertFirstShow call replaces this value
        // with the stored one.
        runtimePermissionAlertFirstShow = isFirstShow;
    }

    /**
     * 获取权限提示框首次展示标志位
     *
     * @return true/false
     */
    public static boolean isRuntimePermissionAlertFirstShow() {
        if (!initialized) {
            initialize(ContextGetter.context);
        }
        return runtimePermissionAlertFirstShow;
    }

    /**
     * 安卓R及以上且没有“访问所有文件”权限
     *
     * @return true - Android R及以上 && 没有“访问所有文件”权限
     */
    public static boolean isAndroidRAndNoManageExternalStorage() {
        // Because hasManageExternalStorage is false below R, the R check is what keeps this false
        // on older devices.
        return ApiLevelUtil.isAtLeastAndroidR() && !hasManageExternalStorage();
    }

    /**
     * 安卓R以及以上没有“访问所有文件”权限不能使用相册
     */
    public static boolean isAndroidRAndNoManageExternalStorageCanNotUserGallery() {
        return RuntimePermissionUtils.isAndroidRAndNoManageExternalStorage();
    }

    /**
     * 前往应用详细设置页跳转至权限
     *
     * @param from        来源
     * @param permissions 需要获取的权限
     */
    public static void goSystemSettingsPermissionPage(
            Activity from, String... permissions
    ) {
        // A boolean meta-data flag of another installed package decides which settings screen is
        // opened.
        boolean goToAppPermissions = PackageInfoUtils.getBooleanFromMetaData(
                "com.oplus.securitypermission", "navigateToAppPermissions");

        GLog.d(TAG, "goSystemSettingsPermissionPage, goToAppPermissions = " + goToAppPermissions);

        Intent intent;
        String packageName = from.getPackageName();
        if (goToAppPermissions) {
            // 申明组件跳转对应应用二级权限页面
            intent = new Intent("oplus.intent.action.PERMISSION_APP_DETAIL");
            Bundle bundle = new Bundle();
            // Varargs called with no arguments give an empty array rather than null, so an empty
            // list is still attached.
            if (permissions != null) {
                ArrayList<String> permissionList = new ArrayList<>(Arrays.asList(permissions));
                bundle.putStringArrayList("permissionList", permissionList);
            }
            bundle.putString("packageName", packageName);
            intent.putExtras(bundle);
        } else {
            // 跳转应用详情页
            Uri uri = Uri.fromParts("package", packageName, null);
            intent = new Intent(ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        }
        from.startActivity(intent);
    }

    public static void toAccessManageExternalStoragePage(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // The explicit settings package limits which app can resolve this intent.
        intent.setPackage(SETTING_PACKAGE_NAME);
        activity.startActivity(intent);
    }

    public static boolean isNecessaryPermissionGranted(Context context) {
        // For example, on API 31 the R list is checked: read and write external storage plus media
        // location.
        if (ApiLevelUtil.isAtLeastAndroidT()) {
            return isRequestPermissionAllGranted(context, NECESSARY_PERMISSION_T);
        } else if (ApiLevelUtil.isAtLeastAndroidR()) {
            return isRequestPermissionAllGranted(context, NECESSARY_PERMISSION_R);
        } else {
            return isRequestPermissionAllGranted(context, NECESSARY_PERMISSION_Q);
        }
    }

    /**
     * Uses the same per-API list as isNecessaryPermissionGranted and keeps the list's order. The
     * result is empty when all are granted.
     */
    public static String[] getNecessaryPermissionNotGranted(Context context) {
        List<String> notGranted = new ArrayList<>();
        String[] permissions;
        if (ApiLevelUtil.isAtLeastAndroidT()) {
            permissions = NECESSARY_PERMISSION_T;
        } else if (ApiLevelUtil.isAtLeastAndroidR()) {
            permissions = NECESSARY_PERMISSION_R;
        } else {
            permissions = NECESSARY_PERMISSION_Q;
        }
        GTrace.traceBegin("getNecessaryPermissionNotGranted");
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }
        GTrace.traceEnd();
        return notGranted.toArray(new String[0]);
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isRequestPermissionAllGranted(int[] grantResults) {
        // An empty results array counts as all granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isRequestPermissionAllGranted(Context context, String[] permissions) {
        GTrace.traceBegin("isRequestPermissionAllGranted");
        // Stops at the first permission that is not granted; traceEnd runs on both exits so the
        // trace section is always closed.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                GTrace.traceEnd();
                return false;
            }
        }
        GTrace.traceEnd();
        return true;
    }

    /**
     * Pairs the two arrays by index, so grantResults must be at least as long as permissions, or
     * an ArrayIndexOutOfBoundsException is thrown. For example, permissions ["A","B"] with results
     * [GRANTED, DENIED] give ["B"].
     */
    public static String[] getRequestPermissionDenied(String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        return denied.toArray(new String[0]);
    }

    /**
     * Checks media location alone, which the R and T lists include and the pre-R list does not.
     */
    public static boolean isAccessMediaLocationPermissionGranted(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_MEDIA_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }
}
