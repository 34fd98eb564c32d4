/*
 * Plays a haptic source on the player held in the AACHapticUtils field c, passing the source,
 * loop, count and sync callback captured at construction. When that player is null it only logs,
 * and the callback is not handed on.
 */
package com.oplus.aiunit.vision;

import android.util.Log;

import com.lanratro.haptic.AACHapticUtils;
import com.lanratro.haptic.sync.SyncCallback;

public class HapticPlayRunnable2 implements Runnable {
    public final int count;
    public final SyncCallback mCallback;
    public final int mLoop;
    public final String mSource;
    public final AACHapticUtils hapticUtils;

    public HapticPlayRunnable2(AACHapticUtils aACHapticUtils, String str, int i, int i2, SyncCallback syncCallback) {
        this.hapticUtils = aACHapticUtils;
        this.mSource = str;
        this.mLoop = i;
        this.count = i2;
        this.mCallback = syncCallback;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The player is read when run is called, not at construction, so its state at run time
        // decides the outcome.
        com.lanratro.haptic.player.e player = this.hapticUtils.c;
        if (player == null) {
            Log.d("AACHapticUtils", "mPlayer == null");
        } else {
            player.a(this.mSource, this.mLoop, this.count, this.mCallback);
        }
    }
}
