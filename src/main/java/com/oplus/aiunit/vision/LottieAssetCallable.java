/*
 * Loads a Lottie composition synchronously from an app asset named assetName, using the view's
 * context. When the view's cacheComposition flag is set, it uses Lottie's keyed cache; otherwise
 * it passes a null cache key, which makes Lottie skip that cache.
 */
package com.oplus.aiunit.vision;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;

import java.util.concurrent.Callable;

public class LottieAssetCallable implements Callable {
    public final LottieAnimationView view;
    public final String assetName;

    public LottieAssetCallable(LottieAnimationView view, String assetName) {
        this.view = view;
        this.assetName = assetName;
    }

    @Override
    public Object call() throws Exception {
        // The flag is read when call runs, not when the callable is created.
        if (view.cacheComposition) {
            return LottieCompositionFactory.fromAssetSync(view.getContext(), assetName);
        }
        return LottieCompositionFactory.fromAssetSync(view.getContext(), assetName, null);
    }
}
