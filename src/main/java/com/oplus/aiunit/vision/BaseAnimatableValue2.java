package com.oplus.aiunit.vision;

import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.value.Keyframe;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A wrapper for a value or list of values of type V.
 *
 * @param <V> The type of {@link Keyframe} to be used with this animatable value.
 * @param <O> The output type of the animatable value.
 */
@SuppressWarnings("WeakerAccess")
public abstract class BaseAnimatableValue2<V, O> implements AnimatableValue<V, O> {
    public final List<Keyframe<V>> keyframes;

    public BaseAnimatableValue2(V defaultValue) {
        // A single keyframe holding the default value. The list is immutable.
        keyframes = Collections.singletonList(new Keyframe<>(defaultValue));
    }

    public BaseAnimatableValue2(List<Keyframe<V>> keyframes) {
        // The list is kept as given, not copied, so later changes by the caller show through.
        this.keyframes = keyframes;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Keyframe<V>> getKeyframes() {
        return keyframes;
    }

    @Override
    public boolean isStatic() {
        // An empty list also counts as static. More than one keyframe never does.
        return keyframes.isEmpty() || (keyframes.size() == 1 && keyframes.get(0).isStatic());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // With no keyframes the result is an empty string.
        if (!keyframes.isEmpty()) {
            sb.append("values=");
            sb.append(Arrays.toString(keyframes.toArray()));
        }
        return sb.toString();
    }
}
