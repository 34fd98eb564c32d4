/*
 * Process-wide holder for the application context and its package name. attach fills both in, and
 * SearchManager.init calls attach.
 */
package com.oplus.dmp.sdk;

import android.content.Context;

public class SdkContext {

    public static volatile Context appContext;
    public static String packageName;

    public synchronized static void attach(Context context) {
        appContext = context.getApplicationContext();
        packageName = appContext.getPackageName();
    }

    public static Context getAppContext() {
        checkAttached();
        return appContext;
    }

    /**
     * Does not check attachment, so it returns null before attach.
     */
    public static String getPackageName() {
        return packageName;
    }
    
    /**
     * Joins the host package name and a suffix: package a.b with .custom.DictProvider gives
     * a.b.custom.DictProvider.
     */
    public static String getAuthority(String authority) {
        checkAttached();
        return packageName + authority;
    }

    public static void checkAttached() {
        if (appContext == null) {
            throw new IllegalStateException("Context not attached");
        }
    }
}
