// Stand-in for the outside animation library's animation view: a lottie LottieAnimationView that
// also takes this library's compositions.
package com.oplus.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;

public class EffectiveAnimationView extends LottieAnimationView {
    private static final String TAG = "EffectiveAnimationView";

    public EffectiveAnimationView(Context context) {
        super(context);
    }

    public EffectiveAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectiveAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setComposition(EffectiveAnimationComposition composition) {
        setComposition(composition.getLottieComposition());
    }

    public void removeAllEffectiveOnCompositionLoadedListener() {
        removeAllLottieOnCompositionLoadedListener();
    }

    /** Loads the asset [assetName] for [view] at once, cached under its name. */
    public static EffectiveAnimationResult<EffectiveAnimationComposition> a(EffectiveAnimationView view, String assetName) {
        return EffectiveAnimationComposition.wrap(LottieCompositionFactory.fromAssetSync(view.getContext(), assetName));
    }

    /** The default failure listener: a load that fails is logged. */
    public static void c(Throwable throwable) {
        Log.e(TAG, "Unable to load composition.", throwable);
    }
}
