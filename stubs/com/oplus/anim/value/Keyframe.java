// Stand-in for the outside animation library's keyframe: a lottie Keyframe made from a wrapped
// composition.
package com.oplus.anim.value;

import android.view.animation.Interpolator;

import com.oplus.anim.EffectiveAnimationComposition;

public class Keyframe<T> extends com.airbnb.lottie.value.Keyframe<T> {
    public Keyframe(EffectiveAnimationComposition composition, T startValue, T endValue, Interpolator interpolator,
            float startFrame, Float endFrame) {
        super(composition == null ? null : composition.getLottieComposition(), startValue, endValue, interpolator,
                startFrame, endFrame);
    }

    public Keyframe(EffectiveAnimationComposition composition, T startValue, T endValue, Interpolator xInterpolator,
            Interpolator yInterpolator, float startFrame, Float endFrame) {
        super(composition == null ? null : composition.getLottieComposition(), startValue, endValue, xInterpolator,
                yInterpolator, startFrame, endFrame);
    }

    public Keyframe(T value) {
        super(value);
    }
}
