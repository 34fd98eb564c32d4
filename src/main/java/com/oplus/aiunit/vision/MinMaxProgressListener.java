/*
 * Applies a stored minimum and maximum progress to an EffectiveAnimationDrawable once its
 * composition has loaded.
 */
package com.oplus.aiunit.vision;

import com.oplus.anim.EffectiveAnimationComposition;
import com.oplus.anim.EffectiveAnimationDrawable;

public final class MinMaxProgressListener implements EffectiveAnimationDrawable.OnCompositionLoadedListener {
    public final EffectiveAnimationDrawable drawable;
    public final float minProgress;
    public final float maxProgress;

    @Override
    public final void onCompositionLoaded(EffectiveAnimationComposition composition) {
        // Deferred to this callback so the range is set only after a composition exists; the
        // loaded composition argument itself is unused.
        this.drawable.setMinAndMaxProgress(this.minProgress, this.maxProgress);
    }

    public MinMaxProgressListener(EffectiveAnimationDrawable drawable, float minProgress, float maxProgress) {
        this.drawable = drawable;
        this.minProgress = minProgress;
        this.maxProgress = maxProgress;
    }
}
