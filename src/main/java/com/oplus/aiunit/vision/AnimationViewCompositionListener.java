/*
 * Receives the result of an animation composition load and installs it on the held view. The kind
 * value is stored, but the switch has only a default branch, so every kind does the same thing.
 */
package com.oplus.aiunit.vision;

import com.oplus.anim.EffectiveAnimationComposition;
import com.oplus.anim.EffectiveAnimationListener;
import com.oplus.anim.EffectiveAnimationView;

public final class AnimationViewCompositionListener implements EffectiveAnimationListener {
    public final int kind;
    public final EffectiveAnimationView view;

    public AnimationViewCompositionListener(EffectiveAnimationView effectiveAnimationView, int kind) {
        this.kind = kind;
        this.view = effectiveAnimationView;
    }

    @Override // com.oplus.anim.EffectiveAnimationListener
    public final void onResult(Object obj) {
        switch (this.kind) {
            default:
                // The result is cast, so a result that is not a composition throws
                // ClassCastException here.
                this.view.setComposition((EffectiveAnimationComposition) obj);
                return;
        }
    }
}
