/*
 * Builds a rotate-with-resize log line only when invoked: the delta and reference scale are
 * captured at creation, while the animator's degree is read at invoke time. A null animator fails
 * the null check before any formatting.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.ui.animator.GestureAnimator;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

public final class RotateWithResizeLogSupplier implements Function0 {
    public final GestureAnimator animator;
    public final float delta;
    public final float referenceScale;

    public RotateWithResizeLogSupplier(GestureAnimator gestureAnimator, float delta, float referenceScale) {
        this.animator = gestureAnimator;
        this.delta = delta;
        this.referenceScale = referenceScale;
    }

    @Override
    public final Object invoke() {
        GestureAnimator gestureAnimator = this.animator;
        float deltaDegree = this.delta;
        float scale = this.referenceScale;
        String tag = GestureAnimator.TAG;
        Objects.requireNonNull(gestureAnimator);
        // Each %f prints six decimals, so a delta of 1.5 appears as 1.500000°.
        return String.format("[rotateWithResize] delta degree is %f°, degree is %f°, reference scale is %f",
                Float.valueOf(deltaDegree), Float.valueOf(gestureAnimator.getDegree()), Float.valueOf(scale));
    }
}
