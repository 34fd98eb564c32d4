/*
 * Builds debug text lazily as a Function0, so the string is formatted only when invoke runs. It
 * reports the scale factor that was applied and the animator's current scale. The two kinds differ
 * only in the bracketed operation label.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.ui.animator.GestureAnimator;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

public final class OutBoundScaleLogMessage implements Function0 {
    public final int kind;
    public final GestureAnimator animator;
    public final float scale;

    public OutBoundScaleLogMessage(GestureAnimator gestureAnimator, float f, int i) {
        this.kind = i;
        this.animator = gestureAnimator;
        this.scale = f;
    }

    @Override
    public final Object invoke() {
        GestureAnimator gestureAnimator;
        float f;
        String str;
        switch (kind) {
            case 0:
                gestureAnimator = this.animator;
                f = this.scale;
                str = GestureAnimator.TAG;
                Objects.requireNonNull(gestureAnimator);
                // %f prints six decimals in the default locale, so 1.5 and 2.0 become 1.500000 and
                // 2.000000. requireNonNull above throws first if the animator is null.
                return String.format("[scaleOutBoundToFitClipRect] scale image with %f, now scale is %f", f, gestureAnimator.getScale());
            default:
                gestureAnimator = this.animator;
                f = this.scale;
                str = GestureAnimator.TAG;
                Objects.requireNonNull(gestureAnimator);
                return String.format("[resizeOutBoundToClipRect] scale image with %f, now scale is %f", f, gestureAnimator.getScale());
        }
    }
}
