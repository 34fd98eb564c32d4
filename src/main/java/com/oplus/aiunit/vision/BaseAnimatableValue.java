/*
 * Base for animatable values backed by a list of Keyframe objects. The list is either passed in or
 * built from one value as a single-keyframe list, and subclasses supply the rest of
 * AnimatableValue.
 */
package com.oplus.aiunit.vision;

import com.oplus.anim.model.animatable.AnimatableValue;
import com.oplus.anim.value.Keyframe;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class BaseAnimatableValue<V, O> implements AnimatableValue<V, O> {
    public final List<Keyframe<V>> keyframes;

    public BaseAnimatableValue(V value) {
        // Wraps the value in an immutable one-element list, so any later attempt to add to this
        // list throws.
        this(Collections.singletonList(new Keyframe<>(value)));
    }

    public BaseAnimatableValue(List<Keyframe<V>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public List<Keyframe<V>> getKeyframes() {
        return keyframes;
    }

    @Override
    public boolean isStatic() {
        // Static when there are no keyframes, or when the only keyframe reports itself static. Two
        // or more keyframes are never static.
        return keyframes.isEmpty() || (keyframes.size() == 1 && keyframes.get(0)
                .isStatic());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // An empty list gives an empty string rather than "values=[]".
        if (!keyframes.isEmpty()) {
            sb.append("values=")
                    .append(Arrays.toString(keyframes.toArray()));
        }
        return sb.toString();
    }
}
