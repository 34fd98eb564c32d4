/*
 * Manages one static wake lock that all callers share. acquireWakeLock creates and acquires it
 * only when none exists. releaseWakeLock releases it and clears the field only while it is held.
 * isHeld reports on whichever lock is currently stored.
 */
package com.oplus.gallery.foundation.util.systemcore;

import android.content.Context;
import android.os.PowerManager;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.foundation.util.debug.GLog;

public final class WakeLockUtil {
    private static final String TAG = "WakeLockUtil";

    public static PowerManager.WakeLock wakeLock = null;

    public static void acquireWakeLock(Context context, String tag) {
        GLog.w(TAG, LogMessageBuilder.newBuilderWithTriple("acquireWakeLock, tag:", tag, ", currentLock:").append(wakeLock).toString());
        if (wakeLock == null) {
            // The lock tag is the context's canonical class name plus "." plus tag. If a lock
            // already exists, the call does nothing and the new tag is ignored.
            wakeLock = ((PowerManager) context.getSystemService("power")).newWakeLock(1, context.getClass().getCanonicalName() + "." + tag);
            PowerManager.WakeLock wakeLock2 = wakeLock;
            if (wakeLock2 != null) {
                wakeLock2.acquire();
            }
        }
    }

    public static void releaseWakeLock() {
        GLog.w(TAG, LogMessageBuilder.newLogBuilder("releaseWakeLock, currentLock:").append(wakeLock).toString());
        PowerManager.WakeLock wakeLock2 = wakeLock;
        // A stored lock that is no longer held is left in the field. A later acquireWakeLock then
        // sees it as non-null and does not create a new one.
        if (wakeLock2 != null && wakeLock2.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    public static boolean isHeld() {
        PowerManager.WakeLock currentLock = wakeLock;
        // Returns false when no lock has been created yet, or after a release has cleared the
        // field.
        if (currentLock == null) {
            GLog.w(TAG, "isHeld, wakeLock is null");
            return false;
        }
        return currentLock.isHeld();
    }
}
