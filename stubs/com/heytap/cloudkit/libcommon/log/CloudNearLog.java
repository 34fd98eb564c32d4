// Stand-in for the cloud SDK's log recorder: writes locally (android.util.Log) while storage
// allows; there is no log server here, so upload requests are only logged.
package com.heytap.cloudkit.libcommon.log;

import android.content.Context;
import android.util.Log;

/**
 * Logs to android.util.Log only while enableWriteLog is set. isLocalStorageNotEnough is true only
 * after init with a context and when the files directory has under 50 MiB usable.
 */
public class CloudNearLog {
    private static final String TAG = "CloudNearLog";
    private static final long MIN_FREE_BYTES = 50L * 1024 * 1024;
    private static final CloudNearLog INSTANCE = new CloudNearLog();

    public volatile long lastCheckTime;
    public volatile boolean enableWriteLog = true;
    private Context context;

    public static CloudNearLog getInstance() {
        return INSTANCE;
    }

    public static String getCloudKitLogPushPkg() {
        return "cloudkit";
    }

    public void init(Context context, String processName, Object policy) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public boolean isLocalStorageNotEnough() {
        if (context == null) {
            return false;
        }
        return context.getFilesDir().getUsableSpace() < MIN_FREE_BYTES;
    }

    public boolean checkXLogFileSizeTooLarge() {
        return false;
    }

    public void i(String tag, String msg) {
        if (enableWriteLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public void w(String tag, String msg) {
        if (enableWriteLog) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public void e(String tag, String msg) {
        if (enableWriteLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public void reportUpload(String reason, long maxAge, boolean force) {
        Log.i(TAG, "reportUpload " + reason + ": no log server");
    }

    public void checkUpload() {
        Log.i(TAG, "checkUpload: no log server");
    }

    public void upload(CloudLogConfigMsg msg) {
        Log.i(TAG, "upload " + (msg == null ? null : msg.tracePkg) + ": no log server");
    }

    public void flush(boolean isSync) {
    }
}
