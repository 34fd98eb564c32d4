/*
 * Base for animation value callbacks that produce a value between a fixed start and a fixed end.
 * getValue eases the frame's overall progress through the interpolator, and the subclass blends
 * the two values by that fraction.
 */
package com.oplus.aiunit.vision;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.oplus.anim.value.EffectiveFrameInfo;
import com.oplus.anim.value.EffectiveValueCallback;

public abstract class EffectiveInterpolatedValueCallback<T> extends EffectiveValueCallback<T> {
    public final T endValue;
    public final Interpolator interpolator;
    public final T startValue;

    public EffectiveInterpolatedValueCallback(T t, T t2) {
        // With the linear default, the fraction equals the raw progress.
        this(t, t2, new LinearInterpolator());
    }

    public abstract T interpolate(T t, T t2, float f);

    public EffectiveInterpolatedValueCallback(T t, T t2, Interpolator interpolator) {
        this.startValue = t;
        this.endValue = t2;
        this.interpolator = interpolator;
    }

    @Override // com.oplus.anim.value.EffectiveValueCallback
    public T getValue(EffectiveFrameInfo<T> effectiveFrameInfo) {
        // For example, progress 0.25 with a linear interpolator calls interpolate(start, end,
        // 0.25).
        return interpolate(this.startValue, this.endValue, this.interpolator.getInterpolation(effectiveFrameInfo.getOverallProgress()));
    }
}
