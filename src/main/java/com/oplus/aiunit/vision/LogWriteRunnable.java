/*
 * A Runnable carrying a target object and a timestamp for one of two tasks chosen by type. Type 0
 * re-evaluates whether CloudNearLog may write logs. Any other type hands the timestamp to the
 * static helper i on AudioRendererEventListener.EventDispatcher.
 */
package com.oplus.aiunit.vision;

import android.util.Log;

import com.heytap.cloudkit.libcommon.log.CloudNearLog;
import com.oplus.tbl.exoplayer2.audio.AudioRendererEventListener;

public final class LogWriteRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final long timestamp;

    public LogWriteRunnable(Object target, long timestamp, int type) {
        this.type = type;
        this.target = target;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                CloudNearLog instance = (CloudNearLog) this.target;
                long time = this.timestamp;
                // Worked example: with lastCheckTime 1000 and timestamp 181000, elapsed is exactly
                // 180000. That is not greater than the limit, so nothing changes until a later
                // run.
                long elapsed = time - instance.lastCheckTime;
                // storage is re-checked at most every three minutes
                if (elapsed > 180000L) {
                    // lastCheckTime advances before the checks run, so a check that throws still
                    // waits the full interval before it is retried.
                    instance.lastCheckTime = time;
                    // Writing stays enabled only while local storage is sufficient and the log
                    // file is not too large. Either condition alone disables it.
                    boolean enable = !(instance.isLocalStorageNotEnough() || instance.checkXLogFileSizeTooLarge());
                    instance.enableWriteLog = enable;
                    if (!enable) {
                        Log.w("CloudNearLog", "checkEnableWriteLog LocalStorageNotEnough enableWriteLog=false, currentTs:" + time);
                    }
                }
                return;
            default:
                AudioRendererEventListener.EventDispatcher.i((AudioRendererEventListener.EventDispatcher) this.target, this.timestamp);
                return;
        }
    }
}
