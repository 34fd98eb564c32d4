/*
 * Runs a restartable countdown on the main thread that calls onBurnInWarn once delayMillis pass
 * without a highlightScreen call. switchOn arms it and switchOff cancels it. Each highlightScreen
 * call while enabled removes the pending callback and posts it again, so steady activity keeps
 * pushing the warning back.
 */
package com.oplus.gallery.foundation.util.display;

import android.os.Handler;
import android.os.Looper;

import org.jetbrains.annotations.NotNull;

/**
 * The class for preventing screen from burning in
 */
public abstract class ScreenBurnInPreventer {

    @NotNull
    public final Handler handler;

    @NotNull
    public final Runnable highlightRunnable;

    public long delayMillis;

    public boolean shouldHighlight;

    public boolean enabled;

    public ScreenBurnInPreventer(long delayMillis) {
        this.delayMillis = delayMillis;
        this.shouldHighlight = true;

        handler = new Handler(Looper.getMainLooper());
        highlightRunnable = (() -> {
            if (shouldHighlight) {
                onBurnInWarn();
            }
        });
    }

    public abstract boolean onHighlightScreen();

    public abstract void onBurnInWarn();

    public final void highlightScreen() {
        if (!enabled) {
            return;
        }
        // Once shouldHighlight is false, the subclass's onHighlightScreen decides whether
        // countdowns resume; a false answer leaves nothing posted.
        if (!shouldHighlight) {
            shouldHighlight = this.onHighlightScreen();
        }
        handler.removeCallbacks(highlightRunnable);
        if (shouldHighlight) {
            handler.postDelayed(highlightRunnable, delayMillis);
        }
    }

    public final void switchOff() {
        enabled = false;
        handler.removeCallbacks(highlightRunnable);
    }

    public final void switchOn() {
        enabled = true;
        shouldHighlight = true;
        handler.removeCallbacks(highlightRunnable);
        handler.postDelayed(highlightRunnable, delayMillis);
    }

}
