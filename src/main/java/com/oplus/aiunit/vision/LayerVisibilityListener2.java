/*
 * Animation listener that keeps a layer's boolean flag in step with an animated float: on each
 * value change it sets the flag to whether the value equals exactly 1.0, invalidating only when
 * the flag flips.
 */
package com.oplus.aiunit.vision;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.layer.BaseLayer;

public class LayerVisibilityListener2 implements BaseKeyframeAnimation.AnimationListener {
    public final BaseLayer layer;

    public LayerVisibilityListener2(BaseLayer baseLayer) {
        this.layer = baseLayer;
    }

    @Override
    public void onValueChanged() {
        BaseLayer baseLayer = this.layer;
        // Exact equality means any other value, such as 0.99, counts as false.
        boolean visible = baseLayer.q.getFloatValue() == 1.0f;
        if (visible != baseLayer.w) {
            baseLayer.w = visible;
            baseLayer.n.invalidateSelf();
        }
    }
}
