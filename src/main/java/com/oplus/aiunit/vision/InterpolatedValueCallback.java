/*
 * Lottie value callback that passes the overall frame progress through an Interpolator and gives
 * the eased fraction to the subclass's interpolate, together with the fixed start and end values.
 */
package com.oplus.aiunit.vision;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;

/**
 * Provide animation via interpolator between two values.
 */
public abstract class InterpolatedValueCallback<T> extends LottieValueCallback<T> {

    public final T startValue;
    public final T endValue;
    public final Interpolator interpolator;

    public InterpolatedValueCallback(T startValue, T endValue) {
        // Defaults to linear, so the fraction passed on equals the overall progress.
        this(startValue, endValue, new LinearInterpolator());
    }

    public InterpolatedValueCallback(T startValue, T endValue, Interpolator interpolator) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
    }

    @Override public T getValue(LottieFrameInfo<T> frameInfo) {
        // With a linear interpolator at progress 0.25, interpolate receives 0.25; a non-linear
        // interpolator may reshape the fraction first.
        float interpolation = interpolator.getInterpolation(frameInfo.getOverallProgress());
        return interpolate(startValue, endValue, interpolation);
    }

    public abstract T interpolate(T startValue, T endValue, float progress);
}
