/*
 * Guava Supplier that defers one of six static SimpleBasePlayer calls. It picks the call by type
 * and passes the stored state along with arg cast to that call's parameter type. Any type outside
 * 0 to 4 goes to the default branch, which expects a SurfaceView.
 */
package com.oplus.aiunit.vision;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.util.Size;

import com.google.common.base.Supplier;

public final class PlayerStateSupplier implements Supplier {
    public final int type;
    public final SimpleBasePlayer.State state;
    public final Object arg;

    public PlayerStateSupplier(SimpleBasePlayer.State state, Object arg, int type) {
        this.type = type;
        this.state = state;
        this.arg = arg;
    }

    @Override
    public final Object get() {
        // arg must have the runtime class the chosen case casts to, or get throws
        // ClassCastException; a null arg passes every cast.
        switch (this.type) {
            case 0:
                return SimpleBasePlayer.E(state, (Size) this.arg);
            case 1:
                return SimpleBasePlayer.S(state, (MediaMetadata) this.arg);
            case 2:
                return SimpleBasePlayer.X(state, (TrackSelectionParameters) this.arg);
            case 3:
                return SimpleBasePlayer.c0(state, (PlaybackParameters) this.arg);
            case 4:
                return SimpleBasePlayer.R(state, (SurfaceHolder) this.arg);
            default:
                return SimpleBasePlayer.t(state, (SurfaceView) this.arg);
        }
    }
}
