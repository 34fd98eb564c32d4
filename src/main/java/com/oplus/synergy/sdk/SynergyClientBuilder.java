/*
 * Picks a synergy client implementation from the packages installed and from a merge flag in one
 * package's metadata. build first reads the heysynergy_op_merge boolean from the application
 * metadata of com.oplus.linker. When that flag is true, only that package is checked, and a
 * SynergyClientNew is returned if it is installed. Otherwise com.oplus.synergy leads to
 * SynergyClientNew and com.heytap.synergy leads to SynergyClient. If none of them matches, build
 * returns null, so callers must check for null.
 */
package com.oplus.synergy.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.oplus.os.OplusBuild;

public class SynergyClientBuilder {
    public static final String OPSYNERGY_PACKAGE_NAME_NEW = "com.oplus.linker";
    public static final String SYNERGY_PACKAGE_NAME = "com.heytap.synergy";
    public static final String SYNERGY_PACKAGE_NAME_NEW = "com.oplus.synergy";
    private static final String TAG = "SynergyClientBuilder";
    private static volatile SynergyClientBuilder sInstance;

    private SynergyClientBuilder() {
    }

    private boolean checkMergeFlag(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // Flag 128 is GET_META_DATA, which is needed for metaData to be filled in. A
                // missing package, an absent metadata bundle or any other exception is caught and
                // counts as false.
                boolean result = packageManager.getApplicationInfo(OPSYNERGY_PACKAGE_NAME_NEW, 128).metaData.getBoolean("heysynergy_op_merge");
                Log.d(TAG, "merge flag result -> " + result);
                return result;
            }
        } catch (Exception e) {
            Log.e(TAG, "get package error" + e);
        }
        return false;
    }

    public static SynergyClientBuilder getInstance() {
        // Double-checked locking on the volatile field makes concurrent first calls share a single
        // instance.
        if (sInstance == null) {
            synchronized (SynergyClientBuilder.class) {
                if (sInstance == null) {
                    sInstance = new SynergyClientBuilder();
                }
            }
        }
        return sInstance;
    }

    public static boolean check(Context context, String name) {
        int uid = 0;
        try {
            uid = context.getPackageManager().getApplicationInfo(name, 128).uid;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, String.format("%s not found", name));
        }
        // A package counts as installed when its uid is nonzero. A failed lookup leaves uid at 0,
        // so check returns false.
        return uid != 0;
    }

    public ISynergyClient build(Context context) {
        if (context == null) {
            Log.e(TAG, "build: context is null");
            return null;
        }
        Log.e(TAG, "build: version " + OplusBuild.getOplusOSVERSION());
        if (checkMergeFlag(context)) {
            if (check(context, OPSYNERGY_PACKAGE_NAME_NEW)) {
                return new SynergyClientNew(context);
            }
            return null;
        } else if (check(context, SYNERGY_PACKAGE_NAME_NEW)) {
            return new SynergyClientNew(context);
        } else {
            if (check(context, SYNERGY_PACKAGE_NAME)) {
                return new SynergyClient(context);
            }
            Log.e(TAG, "build: not found HeySynergy");
            return null;
        }
    }
}
