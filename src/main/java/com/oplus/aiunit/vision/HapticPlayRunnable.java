/*
 * Runnable that plays one haptic pattern, with its amplitudes, durations, loop flag and index, on
 * the player held by an AACHapticUtils.
 */
package com.oplus.aiunit.vision;

import android.util.Log;

import com.lanratro.haptic.AACHapticUtils;
import com.lanratro.haptic.player.HapticPlayer;

public class HapticPlayRunnable implements Runnable {

    public final AACHapticUtils utils;
    public final int[] pattern;
    public final int[] amplitudes;
    public final int[] durations;
    public final boolean loop;
    public final int index;

    @Override
    public void run() {
        // mPlayer is read at run time, so a player set or cleared after construction is the one
        // that counts.
        HapticPlayer player = this.utils.mPlayer;
        // With no player, the call is logged and dropped; nothing is retried.
        if (player == null) {
            Log.w("AACHapticUtils", "mPlayer == null");
            return;
        }
        player.play(this.pattern, this.amplitudes, this.durations, this.loop, this.index);
    }

    public HapticPlayRunnable(AACHapticUtils utils, int[] pattern, int[] amplitudes, int[] durations, boolean loop, int index) {
        this.utils = utils;
        this.pattern = pattern;
        this.amplitudes = amplitudes;
        this.durations = durations;
        this.loop = loop;
        this.index = index;
    }
}
