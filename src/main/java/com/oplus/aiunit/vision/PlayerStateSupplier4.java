/*
 * Guava Supplier that defers a call to one of two static SimpleBasePlayer helpers, each given the
 * captured State and int. The selector picks which helper runs.
 */
package com.oplus.aiunit.vision;

import androidx.media3.common.SimpleBasePlayer;

import com.google.common.base.Supplier;

public final class PlayerStateSupplier4 implements Supplier {
    public final int selector;
    public final SimpleBasePlayer.State state;
    public final int value;

    /**
     * The second argument is the value passed to the helper and the third is the selector.
     */
    public PlayerStateSupplier4(SimpleBasePlayer.State state, int i, int i2) {
        this.selector = i2;
        this.state = state;
        this.value = i;
    }

    @Override // com.google.common.base.Supplier
    public final Object get() {
        switch (this.selector) {
            case 0:
                return SimpleBasePlayer.f(this.state, this.value);
            // Any selector other than 0 uses this helper.
            default:
                return SimpleBasePlayer.n(this.state, this.value);
        }
    }
}
