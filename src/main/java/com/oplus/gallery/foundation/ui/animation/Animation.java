package com.oplus.gallery.foundation.ui.animation;

import android.view.animation.Interpolator;

/**
 * A time-based animation computed on demand: start it, then call calculate with the frame time;
 * it reports its progress (0..1, through the interpolator) to onCalculate until the duration ends.
 */
public abstract class Animation {
    private static final long ANIMATION_START = -1;
    private static final long NO_ANIMATION = -2;

    protected long mStartTime = NO_ANIMATION;
    protected int mDuration;
    protected Interpolator mInterpolator;
    protected int mDelay;

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    /** The animation holds its start value for this many milliseconds after it starts. */
    public void setDelay(int delay) {
        mDelay = delay;
    }

    /** The next calculate takes its time as the start. */
    public void start() {
        mStartTime = ANIMATION_START;
    }

    public void setStartTime(long time) {
        mStartTime = time;
    }

    public boolean isActive() {
        return mStartTime != NO_ANIMATION;
    }

    public void forceStop() {
        mStartTime = NO_ANIMATION;
    }

    /**
     * Computes the animation at the time; returns whether it is still running after it.
     */
    public boolean calculate(long currentTimeMillis) {
        if (mStartTime == NO_ANIMATION) {
            return false;
        }
        if (mStartTime == ANIMATION_START) {
            mStartTime = currentTimeMillis;
        }
        long elapse = Math.max(0, currentTimeMillis - mStartTime - mDelay);
        float x = (mDuration <= 0) ? 1f : Math.max(0f, Math.min(1f, (float) elapse / mDuration));
        onCalculate((mInterpolator != null) ? mInterpolator.getInterpolation(x) : x);
        if (elapse >= mDuration) {
            mStartTime = NO_ANIMATION;
        }
        return mStartTime != NO_ANIMATION;
    }

    protected abstract void onCalculate(float progress);
}
