/*
 * Lazily builds a log message from a stored float. Modes 0 and 1 give the same scale message; any
 * other mode gives a storage message.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.ui.animator.GestureAnimator;

import kotlin.jvm.functions.Function0;

public final class ScaleLogMessage implements Function0 {
    public final int mode;
    public final float value;

    public ScaleLogMessage(float value, int mode) {
        this.mode = mode;
        this.value = value;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                float scale = this.value;
                String tag = GestureAnimator.TAG;
                // The scale is shown as a percentage with six decimals in the default locale, so
                // 0.5 gives "50.000000%". %% prints one literal percent sign.
                return String.format("[scaleImageBack] scale back to %f%%", Float.valueOf(scale * 100.0F));
            }
            case 1: {
                float scale = this.value;
                String tag = GestureAnimator.TAG;
                return String.format("[scaleImageBack] scale back to %f%%", Float.valueOf(scale * 100.0F));
            }
            default:
                // The float is appended as is; for example, 1.5 gives "image space=1.5 G".
                return "lowStorageRemind, image space=" + this.value + " G";
        }
    }
}
