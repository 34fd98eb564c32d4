/*
 * Plays one haptic effect later, passing the stored id, strength and duration to AACHapticUtils
 * field c.
 */
package com.oplus.aiunit.vision;

import android.util.Log;

import com.lanratro.haptic.AACHapticUtils;

public class HapticPlayRunnable3 implements Runnable {
    public final AACHapticUtils hapticUtils;
    public final int hapticId;
    public final int strength;
    public final int duration;

    public HapticPlayRunnable3(AACHapticUtils hapticUtils, int hapticId, int strength, int duration) {
        this.hapticUtils = hapticUtils;
        this.hapticId = hapticId;
        this.strength = strength;
        this.duration = duration;
    }

    @Override // java.lang.Runnable
    public void run() {
        com.lanratro.haptic.player.e player = this.hapticUtils.c;
        // If that field is unset, the request is dropped with a debug log instead of throwing.
        if (player == null) {
            Log.d("AACHapticUtils", "mPlayer == null");
        } else {
            player.a(this.hapticId, this.strength, this.duration);
        }
    }
}
