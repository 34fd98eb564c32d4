/*
 * Loads a Lottie composition from a raw resource synchronously when called, following the view's
 * cacheComposition setting.
 */
package com.oplus.aiunit.vision;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;

import java.util.concurrent.Callable;

public class LottieRawResCallable implements Callable {

    public final LottieAnimationView mView;

    public final int mRawResId;

    public LottieRawResCallable(LottieAnimationView view, int rawResId) {
        this.mView = view;
        this.mRawResId = rawResId;
    }

    @Override
    public Object call() throws Exception {
        final LottieAnimationView v = mView;
        if (v.cacheComposition) {
            // With caching on, the two-argument overload caches the composition; passing a null
            // cache key to the other overload skips the cache.
            return LottieCompositionFactory.fromRawResSync(v.getContext(), mRawResId);
        }
        return LottieCompositionFactory.fromRawResSync(v.getContext(), mRawResId, null);
    }
}
