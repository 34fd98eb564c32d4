// Stand-in for the outside animation library's layer: a drawable piece whose visibility can follow
// a float keyframe animation (1 shows it).
package com.oplus.anim.model.layer;

import com.oplus.anim.animation.keyframe.FloatKeyframeAnimation;

public class BaseLayer {
    public FloatKeyframeAnimation visibilityAnimation;
    private boolean visible = true;

    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
        }
    }

    public boolean isVisible() {
        return visible;
    }
}
