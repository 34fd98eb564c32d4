// Stand-in for the outside animation library's keyframe animation: holds keyframes, a progress,
// and listeners told when the progress moves; subclasses turn a keyframe and its progress into a
// value.
package com.oplus.anim.animation.keyframe;

import com.oplus.anim.value.Keyframe;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseKeyframeAnimation<K, A> {
    public interface AnimationListener {
        void onValueChanged();
    }

    protected final List<? extends Keyframe<K>> keyframes;
    private final List<AnimationListener> listeners = new ArrayList<>(1);
    protected float progress = 0f;

    public BaseKeyframeAnimation(List<? extends Keyframe<K>> keyframes) {
        this.keyframes = keyframes;
    }

    public void addUpdateListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public void setProgress(float progress) {
        if (progress == this.progress) {
            return;
        }
        this.progress = progress;
        for (AnimationListener listener : listeners) {
            listener.onValueChanged();
        }
    }

    public float getProgress() {
        return progress;
    }

    /** The keyframe that holds the current progress, or the nearest one. */
    protected Keyframe<K> getCurrentKeyframe() {
        Keyframe<K> last = null;
        for (Keyframe<K> keyframe : keyframes) {
            last = keyframe;
            if (keyframe.containsProgress(progress)) {
                return keyframe;
            }
        }
        return last;
    }

    public A getValue() {
        Keyframe<K> keyframe = getCurrentKeyframe();
        if (keyframe == null) {
            return null;
        }
        float start = keyframe.getStartProgress();
        float end = keyframe.getEndProgress();
        float linear = end > start ? (progress - start) / (end - start) : 0f;
        float interpolated = keyframe.interpolator == null ? linear : keyframe.interpolator.getInterpolation(linear);
        return getValue(keyframe, interpolated);
    }

    protected abstract A getValue(Keyframe<K> keyframe, float keyframeProgress);
}
