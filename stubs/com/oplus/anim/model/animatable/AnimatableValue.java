// Stand-in for the outside animation library's animatable value: keyframes of V that animate to O.
package com.oplus.anim.model.animatable;

import com.oplus.anim.value.Keyframe;

import java.util.List;

public interface AnimatableValue<V, O> {
    List<Keyframe<V>> getKeyframes();

    boolean isStatic();
}
