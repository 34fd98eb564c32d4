// Stand-in for the outside animation library's frame info, read from lottie's LottieFrameInfo.
package com.oplus.anim.value;

import com.airbnb.lottie.value.LottieFrameInfo;

public class EffectiveFrameInfo<T> {
    private final LottieFrameInfo<T> info;

    public EffectiveFrameInfo(LottieFrameInfo<T> info) {
        this.info = info;
    }

    public float getStartFrame() {
        return info.getStartFrame();
    }

    public float getEndFrame() {
        return info.getEndFrame();
    }

    public T getStartValue() {
        return info.getStartValue();
    }

    public T getEndValue() {
        return info.getEndValue();
    }

    public float getOverallProgress() {
        return info.getOverallProgress();
    }
}
