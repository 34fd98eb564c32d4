/*
 * A callback that, once a composition is delivered, sets a frame bound on the stored drawable by
 * marker name. actionId 0 sets the minimum frame, 1 sets both the minimum and maximum from the one
 * name, and any other value sets the maximum.
 */
package com.oplus.aiunit.vision;

import com.oplus.anim.EffectiveAnimationComposition;
import com.oplus.anim.EffectiveAnimationDrawable;

public final class AnimationNamedFrameListener implements EffectiveAnimationDrawable.c_2 {
    public final int actionId;
    public final EffectiveAnimationDrawable drawable;
    public final String frameName;

    public AnimationNamedFrameListener(EffectiveAnimationDrawable effectiveAnimationDrawable, String frameName, int actionId) {
        this.actionId = actionId;
        this.drawable = effectiveAnimationDrawable;
        this.frameName = frameName;
    }

    @Override // com.oplus.anim.EffectiveAnimationDrawable.c_2
    public final void a(EffectiveAnimationComposition effectiveAnimationComposition) {
        int id = this.actionId;
        String name = this.frameName;
        EffectiveAnimationDrawable effectiveAnimationDrawable = this.drawable;
        switch (id) {
            case 0:
                effectiveAnimationDrawable.setMinFrame(name);
                break;
            case 1:
                effectiveAnimationDrawable.setMinAndMaxFrame(name);
                break;
            default:
                effectiveAnimationDrawable.setMaxFrame(name);
                break;
        }
    }
}
