// Stand-in for the payment SDK's logger: logs locally through android.util.Log.
package com.oplus.pay.opensdk.statistic.helper;

import android.util.Log;

public final class PayLogUtil {
    private static final String TAG = "PaySdk";

    private PayLogUtil() {
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
