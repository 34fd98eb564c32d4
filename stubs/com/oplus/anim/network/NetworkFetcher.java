// Stand-in for the outside animation library's network loader: hands on to lottie's fetcher.
package com.oplus.anim.network;

import android.content.Context;

import com.oplus.anim.EffectiveAnimationComposition;
import com.oplus.anim.EffectiveAnimationResult;

public class NetworkFetcher {
    private final com.airbnb.lottie.network.NetworkFetcher fetcher;

    public NetworkFetcher(com.airbnb.lottie.network.NetworkFetcher fetcher) {
        this.fetcher = fetcher;
    }

    public EffectiveAnimationResult<EffectiveAnimationComposition> fetchSync(Context context, String url, String cacheKey) {
        com.airbnb.lottie.LottieResult<com.airbnb.lottie.LottieComposition> result = fetcher.fetchSync(context, url, cacheKey);
        if (result.getValue() != null) {
            return new EffectiveAnimationResult<>(new EffectiveAnimationComposition(result.getValue()));
        }
        return new EffectiveAnimationResult<>(result.getException());
    }
}
