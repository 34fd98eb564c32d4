/*
 * Keeps a layer's visibility in step with the layer's visibility animation.
 */
package com.oplus.aiunit.vision;

import com.oplus.anim.animation.keyframe.BaseKeyframeAnimation;
import com.oplus.anim.model.layer.BaseLayer;

public final class LayerVisibilityListener implements BaseKeyframeAnimation.AnimationListener {
    public final BaseLayer layer;

    @Override
    public final void onValueChanged() {
        // The layer is visible only at exactly 1.0; any other value, such as 0.5, hides it.
        this.layer.setVisible(this.layer.visibilityAnimation.getFloatValue() == 1.0f);
    }

    public LayerVisibilityListener(BaseLayer layer) {
        this.layer = layer;
    }
}
