/*
 * Process-wide static helpers for statistics: a timestamp formatter, the version name, an extended
 * version string and an AppCode read from manifest metadata. Each value is loaded on first use and
 * then cached in a static field. The date formatter and the extended version string are built
 * under the shared lock object, while the version name uses the class monitor. Integer.MAX_VALUE
 * marks an AppCode that has not been read or was not found.
 */
package com.oplus.aiunit.vision;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StatUtils {
    /**
     * Volatile so that the unlocked first check in getVersionName sees a value written by another
     * thread.
     */
    public static volatile String versionName;
    public static String appVersionInfo;
    /**
     * Sentinel for "not read". A manifest without AppCode stores the sentinel as well, so every
     * later call reads the metadata again.
     */
    public static int appCode = Integer.MAX_VALUE;
    /**
     * SimpleDateFormat keeps mutable state, so it is only created and used while holding the lock.
     */
    public static SimpleDateFormat dateFormat;
    public static int cachedInt = -1;
    public static final Object lock = new Object();

    /**
     * Negative timestamps are logged and replaced by 0, so -5 is formatted as the epoch instant in
     * the default time zone.
     */
    public static String formatDate(long j) {
        if (j < 0) {
            Log.w("StatUtils", "formatDateFull:" + j);
            j = 0;
        }
        synchronized (lock) {
            if (dateFormat == null) {
                // The locale is captured when the formatter is first created, and later calls
                // reuse that formatter.
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.getDefault());
            }
            return dateFormat.format(new Date(j));
        }
    }

    /**
     * Builds "versionName_commit_date" from the versionCommit and versionDate metadata keys, with
     * missing keys left empty. For example, metadata without either key gives "1.0.0__" when the
     * version name falls back.
     */
    public static String getAppVersionInfo(Context context) {
        String str = appVersionInfo;
        if (str != null) {
            return str;
        }
        synchronized (lock) {
            ApplicationInfo applicationInfo = null;
            try {
                // Flag 128 is PackageManager.GET_META_DATA, which is needed for metaData to be
                // filled in.
                applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            } catch (PackageManager.NameNotFoundException unused) {
            }
            String versionName2 = getVersionName(context);
            // Without package info or metadata, the plain version name is cached instead.
            if (applicationInfo == null || applicationInfo.metaData == null) {
                appVersionInfo = versionName2;
            } else {
                try {
                    Bundle bundle = applicationInfo.metaData;
                    Object obj = bundle.get("versionCommit");
                    String obj2 = obj != null ? obj.toString() : "";
                    Object obj3 = bundle.get("versionDate");
                    appVersionInfo = String.format(Locale.US, "%s_%s_%s", versionName2, obj2, obj3 != null ? obj3.toString() : "");
                } catch (Throwable unused2) {
                    appVersionInfo = versionName2;
                }
            }
        }
        return appVersionInfo;
    }

    public static int getAppCode(Context context) {
        int i = appCode;
        if (i != Integer.MAX_VALUE) {
            return i;
        }
        // The manifest is read only while the cached value is still the sentinel.
        Log.i("StatUtils", "appcode will read from Manefest.xml!!!");
        String packageName = context.getPackageName();
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 128);
            if (applicationInfo == null) {
                appCode = Integer.MAX_VALUE;
            } else {
                Bundle bundle = applicationInfo.metaData;
                if (bundle == null) {
                    appCode = Integer.MAX_VALUE;
                } else {
                    // A missing AppCode falls back to the sentinel, so it is reported as not set.
                    appCode = bundle.getInt("AppCode", Integer.MAX_VALUE);
                }
            }
        } catch (Throwable th) {
            // After an exception, appCode keeps its previous value, which here is the sentinel.
            th.printStackTrace();
        }
        if (appCode == Integer.MAX_VALUE) {
            Log.e("StatUtils", "AppCode not set in AndroidManifest.xml !please read the document of NearMeStatistics SDK.");
        }
        Log.i("StatUtils", new StringBuilder("AppCode read from Manefest.xml is: %s").append(appCode).toString());
        return appCode;
    }

    /**
     * Double-checked loading: the cheap unlocked test skips the lock once a name is cached, and
     * the test is repeated under the class lock.
     */
    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(versionName)) {
            synchronized (StatUtils.class) {
                if (TextUtils.isEmpty(versionName)) {
                    try {
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        if (packageInfo != null) {
                            versionName = packageInfo.versionName;
                        }
                    } catch (Throwable unused) {
                    }
                }
            }
        }
        // If the package lookup failed or gave an empty name, "1.0.0" is returned but not cached,
        // so the next call tries again.
        if (TextUtils.isEmpty(versionName)) {
            return "1.0.0";
        }
        return versionName;
    }
}
