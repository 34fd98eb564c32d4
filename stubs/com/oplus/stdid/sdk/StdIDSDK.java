// Stand-in for the phone's standard device-ID service client. A plain Android phone has no such
// service: it is not supported and gives no ids.
package com.oplus.stdid.sdk;

import android.content.Context;

import com.oplus.stdid.bean.StdIDInfo;

public class StdIDSDK {
    public static void init(Context context) {
    }

    public static boolean isSupported() {
        return false;
    }

    public static String getGUID(Context context) {
        return null;
    }

    public static String getDUID(Context context) {
        return null;
    }

    public static String getAUID(Context context) {
        return null;
    }

    public static String getOUID(Context context) {
        return null;
    }

    public static String getAPID(Context context) {
        return null;
    }

    public static void clear(Context context) {
    }

    /** An id record with no ids set. */
    public static StdIDInfo getStdIds(Context context, int types) {
        return new StdIDInfo();
    }
}
