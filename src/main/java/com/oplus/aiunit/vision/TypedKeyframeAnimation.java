/*
 * Abstract base for keyframe animations whose keyframe value type and output type are the same T.
 */
package com.oplus.aiunit.vision;

import com.oplus.anim.animation.keyframe.BaseKeyframeAnimation;
import com.oplus.anim.value.Keyframe;

import java.util.List;

public abstract class TypedKeyframeAnimation<T> extends BaseKeyframeAnimation<T, T> {
    /**
     * Passes the keyframe list straight to BaseKeyframeAnimation.
     */
    public TypedKeyframeAnimation(List<? extends Keyframe<T>> list) {
        super(list);
    }
}
