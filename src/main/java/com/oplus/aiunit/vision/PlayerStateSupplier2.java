/*
 * Defers one of three SimpleBasePlayer static calls, chosen by mode, until get is called. Each
 * call receives the stored state and play-when-ready flag.
 */
package com.oplus.aiunit.vision;

import androidx.media3.common.SimpleBasePlayer;

import com.google.common.base.Supplier;

public final class PlayerStateSupplier2 implements Supplier {
    public final int mode;
    public final SimpleBasePlayer.State playerState;
    public final boolean playWhenReady;

    public PlayerStateSupplier2(SimpleBasePlayer.State state, boolean playWhenReady, int mode) {
        this.mode = mode;
        this.playerState = state;
        this.playWhenReady = playWhenReady;
    }

    @Override // com.google.common.base.Supplier
    public final Object get() {
        // Modes 0 and 1 each select their own call. Every other value, negatives included, falls
        // through to the third.
        switch (this.mode) {
            case 0:
                return SimpleBasePlayer.T(this.playerState, this.playWhenReady);
            case 1:
                return SimpleBasePlayer.G(this.playerState, this.playWhenReady);
            default:
                return SimpleBasePlayer.e(this.playerState, this.playWhenReady);
        }
    }
}
