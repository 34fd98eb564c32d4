// Stand-in for the tracking SDK's entry point: events are only logged locally (android.util.Log).
package com.oplus.statistics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class OplusTrack {
    public static final int FLAG_SEND_TO_DCS = 1;
    private static final String TAG = "OplusTrack";

    private OplusTrack() {
    }

    public static void init(Context context, String appId, OTrackConfig config) {
        Log.d(TAG, "init appId:" + appId);
    }

    public static void init(Context context, OTrackConfig config) {
        Log.d(TAG, "init");
    }

    public static boolean onCommon(Context context, String appId, String logTag, String eventId, Map<String, String> data) {
        Log.d(TAG, "onCommon appId:" + appId + " logTag:" + logTag + " eventId:" + eventId + " data:" + data);
        return true;
    }

    public static boolean onCommon(Context context, String logTag, String eventId, Map<String, String> data) {
        Log.d(TAG, "onCommon logTag:" + logTag + " eventId:" + eventId + " data:" + data);
        return true;
    }
    /** Hooks error tracking: uncaught errors are only logged here (no tracking service). */
    public static void onError(Context context) {
        Log.d(TAG, "onError hooked");
    }

    public static void onDebug(Context context, boolean debug) {
        Log.d(TAG, "onDebug " + debug);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause");
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume");
    }
}
