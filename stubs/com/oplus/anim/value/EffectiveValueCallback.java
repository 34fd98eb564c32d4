// Stand-in for the outside animation library's value callback: answers a property's value for a
// frame. toLottie() hands it to lottie as a LottieValueCallback.
package com.oplus.anim.value;

import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;

public class EffectiveValueCallback<T> {
    protected T value;

    public EffectiveValueCallback() {
    }

    public EffectiveValueCallback(T staticValue) {
        this.value = staticValue;
    }

    public T getValue(EffectiveFrameInfo<T> frameInfo) {
        return value;
    }

    public LottieValueCallback<T> toLottie() {
        final EffectiveValueCallback<T> self = this;
        return new LottieValueCallback<T>() {
            @Override
            public T getValue(LottieFrameInfo<T> frameInfo) {
                return self.getValue(new EffectiveFrameInfo<>(frameInfo));
            }
        };
    }
}
