/*
 * Runnable that plays a haptic effect through the player held in the c field of AACHapticUtils,
 * passing intensity, offset, duration and interval. kind decides how source is treated: 0 casts it
 * to File and any other value casts it to String, each going to the matching overload of the
 * player's a method.
 */
package com.oplus.aiunit.vision;

import android.util.Log;

import com.lanratro.haptic.AACHapticUtils;

import java.io.File;

public class HapticPlayTask implements Runnable {
    public final Object source;
    public final int intensity;
    public final int interval;
    public final int kind;
    public final int offset;
    public final int duration;
    public final AACHapticUtils utils;

    public HapticPlayTask(AACHapticUtils hapticUtils, Object source, int intensity, int offset, int duration, int interval, int kind) {
        this.kind = kind;
        this.utils = hapticUtils;
        this.source = source;
        this.intensity = intensity;
        this.offset = offset;
        this.duration = duration;
        this.interval = interval;
    }

    @Override // java.lang.Runnable
    public void run() {
        switch (this.kind) {
            case 0:
                com.lanratro.haptic.player.e player = this.utils.c;
                // The player is read when run executes, not at construction. If it is null, a
                // warning is logged and the call is dropped; nothing is thrown.
                if (player == null) {
                    Log.w("AACHapticUtils", "mPlayer == null");
                    return;
                } else {
                    // A source whose type does not match kind throws ClassCastException at this
                    // cast.
                    player.a((File) this.source, this.intensity, this.offset, this.duration, this.interval);
                    return;
                }
            default:
                com.lanratro.haptic.player.e player2 = this.utils.c;
                if (player2 == null) {
                    Log.w("AACHapticUtils", "mPlayer == null");
                    return;
                } else {
                    player2.a((String) this.source, this.intensity, this.offset, this.duration, this.interval);
                    return;
                }
        }
    }
}
