package com.oplus.gallery.foundation.ui.animation;

import android.view.animation.LinearInterpolator;

/**
 * Animates an int (a position in pixels) from one value to another over the duration, at constant
 * speed unless another interpolator is set.
 */
public class LinearlyAnimation extends Animation {
    private final int mFrom;
    private final int mTo;
    private int mCurrent;

    public LinearlyAnimation(int from, int to, int duration) {
        mFrom = from;
        mTo = to;
        mCurrent = from;
        setDuration(duration);
        setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void onCalculate(float progress) {
        mCurrent = Math.round(mFrom + (mTo - mFrom) * progress);
    }

    public int get() {
        return mCurrent;
    }
}
