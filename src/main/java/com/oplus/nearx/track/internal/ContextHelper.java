/*
 * Holds one process-wide Context; setAppContext keeps the first non-null value and ignores later
 * calls.
 */
package com.oplus.nearx.track.internal;

import android.content.Context;

public class ContextHelper {

    public static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        if (appContext != null) return;
        appContext = context;
    }
}
