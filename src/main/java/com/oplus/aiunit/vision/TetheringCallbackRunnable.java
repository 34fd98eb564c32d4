package com.oplus.aiunit.vision;

import com.oplus.compat.net.ConnectivityManagerNative;

/**
 * Runnable that reports a tethering result. Kind 0 calls onTetheringStarted, and any other kind
 * calls onTetheringFailed.
 */
public final class TetheringCallbackRunnable implements Runnable {
    public final int kind;
    public final ConnectivityManagerNative.OnStartTetheringCallbackNative callback;

    public TetheringCallbackRunnable(ConnectivityManagerNative.OnStartTetheringCallbackNative onStartTetheringCallbackNative, int i) {
        this.kind = i;
        this.callback = onStartTetheringCallbackNative;
    }

    @Override
    public final void run() {
        // The callback is not null-checked, so a null callback throws NullPointerException when
        // the runnable runs.
        switch (kind) {
            case 0:
                this.callback.onTetheringStarted();
                return;
            default:
                this.callback.onTetheringFailed();
                return;
        }
    }
}
