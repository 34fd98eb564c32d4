/*
 * Shared listeners that pass a reported result, cast to Throwable, to EffectiveAnimationView.c;
 * three preset instances exist, differing only in kind.
 */
package com.oplus.aiunit.vision;

import com.oplus.anim.EffectiveAnimationListener;
import com.oplus.anim.EffectiveAnimationView;

public final class EffectiveAnimationErrorHandler implements EffectiveAnimationListener {
    public static final EffectiveAnimationErrorHandler first = new EffectiveAnimationErrorHandler(0);
    public static final EffectiveAnimationErrorHandler second = new EffectiveAnimationErrorHandler(1);
    public static final EffectiveAnimationErrorHandler third = new EffectiveAnimationErrorHandler(2);
    public final int kind;

    public EffectiveAnimationErrorHandler(int kind) {
        this.kind = kind;
    }

    @Override // com.oplus.anim.EffectiveAnimationListener
    public final void onResult(Object obj) {
        // The switch has only a default branch, so every kind takes the same path; a result that
        // is not a Throwable throws ClassCastException.
        switch (this.kind) {
            default:
                EffectiveAnimationView.c((Throwable) obj);
                return;
        }
    }
}
