package com.oplus.gallery.photopager.animationcontrol;

import com.oplus.aiunit.vision.LogTextBuilderUtils;

public final class AnimationControlKt {
    /**
     * Mixes [a] and [b] with a weight of 0.5.
     *
     * @param a from a.
     * @param b to b.
     * @return the mixed value.
     */
    public static final float mix(float a, float b) {
        return LogTextBuilderUtils.scaledDelta(b, a, 0.5f, a);
    }
}
