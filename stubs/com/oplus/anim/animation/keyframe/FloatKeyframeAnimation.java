// Stand-in for the outside animation library's float keyframe animation: linear between the
// keyframe's start and end values.
package com.oplus.anim.animation.keyframe;

import com.oplus.anim.value.Keyframe;

import java.util.List;

public class FloatKeyframeAnimation extends BaseKeyframeAnimation<Float, Float> {
    public FloatKeyframeAnimation(List<? extends Keyframe<Float>> keyframes) {
        super(keyframes);
    }

    @Override
    protected Float getValue(Keyframe<Float> keyframe, float keyframeProgress) {
        return getFloatValue(keyframe, keyframeProgress);
    }

    float getFloatValue(Keyframe<Float> keyframe, float keyframeProgress) {
        float start = keyframe.startValue == null ? 0f : keyframe.startValue;
        float end = keyframe.endValue == null ? start : keyframe.endValue;
        return start + keyframeProgress * (end - start);
    }

    public float getFloatValue() {
        Float value = getValue();
        return value == null ? 0f : value;
    }
}
