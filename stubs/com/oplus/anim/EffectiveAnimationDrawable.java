// Stand-in for the outside animation library's animation drawable: a lottie LottieDrawable that
// also takes this library's key paths and value callbacks.
package com.oplus.anim;

import android.animation.ValueAnimator;

import com.airbnb.lottie.LottieDrawable;
import com.oplus.anim.model.KeyPath;
import com.oplus.anim.value.EffectiveValueCallback;

/**
 * A LottieDrawable that also takes this library's compositions, key paths and value callbacks,
 * unwrapping each to its lottie form before handing it on.
 */
public class EffectiveAnimationDrawable extends LottieDrawable {
    public static final int RESTART = ValueAnimator.RESTART;
    public static final int REVERSE = ValueAnimator.REVERSE;
    public static final int INFINITE = ValueAnimator.INFINITE;

    /** Runs once a composition is set. */
    public interface c_2 {
        void a(EffectiveAnimationComposition composition);
    }

    public interface CompositionTask {
        void run(EffectiveAnimationComposition composition);
    }

    public interface LazyCompositionTask {
        void run(EffectiveAnimationComposition composition);
    }

    public interface CompositionLoadedListener {
        void onCompositionLoaded(EffectiveAnimationComposition composition);
    }

    public interface OnCompositionLoadedListener {
        void onCompositionLoaded(EffectiveAnimationComposition composition);
    }

    public <T> void addValueCallback(KeyPath keyPath, T property, EffectiveValueCallback<T> callback) {
        addValueCallback(keyPath.getLottieKeyPath(), property, callback == null ? null : callback.toLottie());
    }

    public boolean setComposition(EffectiveAnimationComposition composition) {
        return setComposition(composition.getLottieComposition());
    }
}
