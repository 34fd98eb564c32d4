/*
 * Base for Lottie keyframe animations whose keyframe values and animated output share one type T;
 * it only passes keyframes upward.
 */
package com.oplus.aiunit.vision;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

public abstract class ValueKeyframeAnimation<T> extends BaseKeyframeAnimation<T, T> {

    /**
     * @param list 集合
     */
    public ValueKeyframeAnimation(List<? extends Keyframe<T>> list) {
        super(list);
    }
}
