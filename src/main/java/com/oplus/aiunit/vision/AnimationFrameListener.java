/*
 * Holds a frame change for an EffectiveAnimationDrawable as a LazyCompositionTask, so the change
 * can be applied when a composition is handed to run. The kind value picks which frame setter
 * receives the stored frame.
 */
package com.oplus.aiunit.vision;

import com.oplus.anim.EffectiveAnimationComposition;
import com.oplus.anim.EffectiveAnimationDrawable;

public final class AnimationFrameListener implements EffectiveAnimationDrawable.LazyCompositionTask {
    public final EffectiveAnimationDrawable drawable;
    public final int frame;
    public final int kind;

    @Override
    public final void run(EffectiveAnimationComposition composition) {
        EffectiveAnimationDrawable drawable = this.drawable;
        int frame = this.frame;
        int restart = EffectiveAnimationDrawable.RESTART;
        // kind 0 sets the current frame and 1 sets the minimum frame. Any other value, such as 2
        // or -1, sets the maximum frame.
        switch (kind) {
            case 0:
                drawable.setFrame(frame);
                return;
            case 1:
                drawable.setMinFrame(frame);
                return;
            default:
                drawable.setMaxFrame(frame);
                return;
        }
    }

    public AnimationFrameListener(EffectiveAnimationDrawable drawable, int frame, int kind) {
        this.drawable = drawable;
        this.frame = frame;
        this.kind = kind;
    }

}
