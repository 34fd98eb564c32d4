package com.oplus.gallery.foundation.ui.animation;

import android.view.animation.LinearInterpolator;

/**
 * A FloatAnimation at constant speed.
 */
public class LinearlyAnimation extends FloatAnimation {
    public LinearlyAnimation(float from, float to, int duration) {
        super(from, to, duration);
        setInterpolator(new LinearInterpolator());
    }
}
