package com.oplus.gallery.photopager.animationcontrol;

import com.oplus.aiunit.vision.VisionUtils2;

public final class AnimationControlKt {
    /**
     * Mixes [a] and [b] with a weight of 0.5.
     *
     * @param a from a.
     * @param b to b.
     * @return the mixed value.
     */
    public static final float mix(float a, float b) {
        return VisionUtils2.scaledDelta(b, a, 0.5f, a);
    }
}
