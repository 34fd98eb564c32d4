/*
 * Guava Supplier that defers a read of a Media3 SimpleBasePlayer.State. Kinds 0 through 5 each
 * pass the stored state to a different static SimpleBasePlayer method, and any other kind uses l.
 * Nothing is cached, so every get call runs the chosen method again.
 */
package com.oplus.aiunit.vision;

import androidx.media3.common.SimpleBasePlayer;

import com.google.common.base.Supplier;

public final class PlayerStateSupplier3 implements Supplier {
    public final int kind;
    public final SimpleBasePlayer.State state;

    public PlayerStateSupplier3(SimpleBasePlayer.State state, int i) {
        this.kind = i;
        this.state = state;
    }

    @Override // com.google.common.base.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                return SimpleBasePlayer.a(this.state);
            case 1:
                return SimpleBasePlayer.e0(this.state);
            case 2:
                return SimpleBasePlayer.H(this.state);
            case 3:
                return SimpleBasePlayer.q(this.state);
            case 4:
                return SimpleBasePlayer.d(this.state);
            case 5:
                return SimpleBasePlayer.J(this.state);
            default:
                return SimpleBasePlayer.l(this.state);
        }
    }
}
