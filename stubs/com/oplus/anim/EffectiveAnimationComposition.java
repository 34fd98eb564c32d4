// Stand-in for the outside animation library's composition: wraps a lottie LottieComposition.
package com.oplus.anim;

import com.airbnb.lottie.LottieComposition;

public class EffectiveAnimationComposition {
    private final LottieComposition composition;

    public EffectiveAnimationComposition(LottieComposition composition) {
        this.composition = composition;
    }

    /** The lottie composition this one hands its work to. */
    public LottieComposition getLottieComposition() {
        return composition;
    }

    public void addWarning(String warning) {
        composition.addWarning(warning);
    }

    /** Wraps a lottie result's composition, or its error. */
    static EffectiveAnimationResult<EffectiveAnimationComposition> wrap(com.airbnb.lottie.LottieResult<LottieComposition> result) {
        if (result.getValue() != null) {
            return new EffectiveAnimationResult<>(new EffectiveAnimationComposition(result.getValue()));
        }
        return new EffectiveAnimationResult<>(result.getException());
    }
}
