/*
 * Deferred frame-range setter for an animation drawable: it keeps a minimum and maximum frame and
 * applies them to the drawable whenever its callback is invoked with a composition, ignoring the
 * composition argument itself.
 */
package com.oplus.aiunit.vision;

import com.oplus.anim.EffectiveAnimationComposition;
import com.oplus.anim.EffectiveAnimationDrawable;

public final class FrameRangeCompositionListener implements EffectiveAnimationDrawable.c_2 {
    public final EffectiveAnimationDrawable drawable;
    public final int minFrame;
    public final int maxFrame;

    public FrameRangeCompositionListener(EffectiveAnimationDrawable effectiveAnimationDrawable, int minFrame, int maxFrame) {
        this.drawable = effectiveAnimationDrawable;
        this.minFrame = minFrame;
        this.maxFrame = maxFrame;
    }

    @Override // com.oplus.anim.EffectiveAnimationDrawable.c_2
    public final void a(EffectiveAnimationComposition effectiveAnimationComposition) {
        this.drawable.setMinAndMaxFrame(this.minFrame, this.maxFrame);
    }
}
