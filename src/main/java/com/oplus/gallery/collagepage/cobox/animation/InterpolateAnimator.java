/*
 * Interpolates one float from a start value to an end value over mDuration through an
 * Interpolator, and invalidates a host View or Renderable when the value is set, restarted or
 * finished. Callers set the target with setValue, then call startAnimation to animate from the
 * current value or forceFinish to jump there. computeAnimation is called each frame to refresh
 * mCurrentValue. The update listener receives running=true on in-between frames and running=false
 * once, on the frame that reaches the end.
 */
package com.oplus.gallery.collagepage.cobox.animation;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.collagepage.cobox.render.Renderable;

public class InterpolateAnimator {
    public float mStartValue = 0;

    public float mEndValue = 0;

    public float mCurrentValue = 0;

    public long mStartTime = 0;

    public long mDuration = 250;

    public boolean mFinished = false;

    public View mView = null;

    public Renderable mRenderable = null;

    public Interpolator mInterpolator = null;

    public OnAnimationUpdateListener mOnAnimationUpdateListener = null;

    public InterpolateAnimator(View view) {
        mView = view;
        mInterpolator = new DecelerateInterpolator();
    }

    public InterpolateAnimator(View view, Interpolator interpolator) {
        mView = view;
        mInterpolator = interpolator;
    }

    public InterpolateAnimator(Renderable renderable) {
        mRenderable = renderable;
        mInterpolator = new DecelerateInterpolator();
    }

    public InterpolateAnimator(Renderable renderable, Interpolator interpolator) {
        mRenderable = renderable;
        mInterpolator = interpolator;
    }

    public boolean computeAnimation() {
        boolean computed = false;
        if (!mFinished) {
            // Elapsed time is clamped to the range 0 to mDuration. For example, 100 ms into a 250
            // ms run gives timingFactor 0.4, which the default DecelerateInterpolator maps to 1 -
            // 0.6 * 0.6 = 0.64.
            long durationTime = (AnimationUtils.currentAnimationTimeMillis() - mStartTime);
            if (durationTime > mDuration) {
                durationTime = mDuration;
            } else if (durationTime < 0) {
                durationTime = 0;
            }
            float timingFactor = durationTime / (float) mDuration;
            float mappingFactor = mInterpolator.getInterpolation(timingFactor);
            mCurrentValue = LogTextBuilderUtils.scaledDelta(mEndValue, mStartValue, mappingFactor, mStartValue);
            // Only a frame short of the full duration counts as running. The frame that reaches
            // the full duration sets mFinished and fires the last update with running=false, and
            // later calls take the branch below.
            if (durationTime < mDuration) {
                if (mOnAnimationUpdateListener != null) {
                    mOnAnimationUpdateListener.onAnimationUpdate(this, true);
                }
                computed = true;
            } else {
                mFinished = true;
                if (mOnAnimationUpdateListener != null) {
                    mOnAnimationUpdateListener.onAnimationUpdate(this, false);
                }
            }
            return computed;
        }
        // Once finished, the value is pinned to the end value and no listener is called.
        mCurrentValue = mEndValue;
        return false;
    }

    public float getInterpolation(float input) {
        return mInterpolator.getInterpolation(input);
    }

    public void fireOnAnimationUpdatedEvent() {
        if (mOnAnimationUpdateListener != null) {
            mOnAnimationUpdateListener.onAnimationUpdate(this, true);
        }
    }

    public void fireAnimationUpdateEvent() {
        if (mOnAnimationUpdateListener != null) {
            mOnAnimationUpdateListener.onAnimationUpdate(this, true);
        }
    }

    public void startAnimation() {
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        // The run starts from the last computed value, so retargeting mid-run continues from where
        // the value is instead of jumping back.
        mStartValue = mCurrentValue;
        mFinished = false;
        notifyHostViewInvalidate();
    }

    public void forceFinish() {
        mFinished = true;
        mStartValue = mEndValue;
        mCurrentValue = mEndValue;
        notifyHostViewInvalidate();
    }

    public void notifyHostViewInvalidate() {
        // Both hosts are invalidated when both are set. With neither set, nothing happens.
        if (mView != null) {
            mView.invalidate();
        }
        if (mRenderable != null) {
            mRenderable.invaliate();
        }
    }

    public final void setValue(float value) {
        // Only the target changes. A running animation heads to the new target on its next frame
        // and keeps its start value and time. A finished one jumps to it on the next
        // computeAnimation. Call startAnimation after this to animate from the current value.
        mEndValue = value;
        notifyHostViewInvalidate();
    }

    public final void setDuration(long duration) {
        mDuration = duration;
    }

    public final void setFinishFlag(boolean finished) {
        // Sets the flag without touching any value. The subclass uses this to end its own
        // computeAnimation.
        mFinished = finished;
    }

    public void setOnAnimationUpdateListener(OnAnimationUpdateListener listener) {
        mOnAnimationUpdateListener = listener;
    }

    public float getCurrentValue() {
        return mCurrentValue;
    }

    public final boolean isFinished() {
        return mFinished;
    }

    public final long getDuration() {
        return mDuration;
    }

    public final long getStartTime() {
        return mStartTime;
    }

    public interface OnAnimationUpdateListener {
        void onAnimationUpdate(InterpolateAnimator animator, boolean running);
    }
}
