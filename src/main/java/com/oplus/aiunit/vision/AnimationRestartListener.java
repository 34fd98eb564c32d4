/*
 * Runs a deferred action on an EffectiveAnimationDrawable when handed a composition, either
 * resuming the current animation or starting playback again, as chosen by the kind fixed at
 * construction.
 */
package com.oplus.aiunit.vision;

import com.oplus.anim.EffectiveAnimationComposition;
import com.oplus.anim.EffectiveAnimationDrawable;

public final class AnimationRestartListener implements EffectiveAnimationDrawable.CompositionTask {
    public final EffectiveAnimationDrawable drawable;
    /**
     * 0 selects resumeAnimation; any other value, negative ones included, selects playAnimation.
     */
    public final int kind;

    public AnimationRestartListener(EffectiveAnimationDrawable effectiveAnimationDrawable, int i) {
        this.kind = i;
        this.drawable = effectiveAnimationDrawable;
    }

    /**
     * The composition argument is not read; only the stored drawable and kind decide what happens.
     */
    @Override // com.oplus.anim.EffectiveAnimationDrawable.CompositionTask
    public final void run(EffectiveAnimationComposition effectiveAnimationComposition) {
        switch (this.kind) {
            case 0:
                this.drawable.resumeAnimation();
                return;
            default:
                int i = EffectiveAnimationDrawable.RESTART;
                this.drawable.playAnimation();
                return;
        }
    }
}
