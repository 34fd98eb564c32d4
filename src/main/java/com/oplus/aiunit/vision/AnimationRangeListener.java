/*
 * Callback that applies a stored marker range to an EffectiveAnimationDrawable each time a is
 * called. The composition argument is ignored; only the min and max marker names and the clamp
 * flag captured at construction are passed to setMinAndMaxFrame.
 */
package com.oplus.aiunit.vision;

import com.oplus.anim.EffectiveAnimationComposition;
import com.oplus.anim.EffectiveAnimationDrawable;

public final class AnimationRangeListener implements EffectiveAnimationDrawable.c_2 {
    public final boolean clamp;
    public final EffectiveAnimationDrawable drawable;
    public final String maxMarker;
    public final String minMarker;

    public AnimationRangeListener(EffectiveAnimationDrawable effectiveAnimationDrawable, String minMarker, String maxMarker, boolean clamp) {
        this.drawable = effectiveAnimationDrawable;
        this.minMarker = minMarker;
        this.maxMarker = maxMarker;
        this.clamp = clamp;
    }

    @Override // com.oplus.anim.EffectiveAnimationDrawable.c_2
    public final void a(EffectiveAnimationComposition effectiveAnimationComposition) {
        this.drawable.setMinAndMaxFrame(this.minMarker, this.maxMarker, this.clamp);
    }
}
