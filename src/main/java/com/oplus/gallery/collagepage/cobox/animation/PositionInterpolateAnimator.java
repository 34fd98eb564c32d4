/*
 * Extends the single-value interpolation to mCount floats that share one timeline. Start, end and
 * current arrays are sized once in the constructor. setPositions writes targets, startAnimation
 * copies the current positions into the starts, and computeAnimation blends each entry with one
 * shared interpolated factor. The inherited scalar value is still moved by startAnimation and
 * forceFinish but is not recomputed here.
 */
package com.oplus.gallery.collagepage.cobox.animation;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.oplus.gallery.collagepage.cobox.render.Renderable;

public class PositionInterpolateAnimator extends InterpolateAnimator {
    public int mCount = 0;

    public float[] mStartPositions = new float[0];

    public float[] mEndPositions = new float[0];

    public float[] mCurrentPositions = new float[0];

    public PositionInterpolateAnimator(View view, int count) {
        this(view, new DecelerateInterpolator(), count);
    }

    public PositionInterpolateAnimator(Renderable renderable, int count) {
        this(renderable, new DecelerateInterpolator(), count);
    }

    public PositionInterpolateAnimator(View view, Interpolator interpolator, int count) {
        super(view, interpolator);
        mCount = count;
        mStartPositions = new float[mCount];
        mEndPositions = new float[mCount];
        mCurrentPositions = new float[mCount];
    }

    public PositionInterpolateAnimator(Renderable renderable, Interpolator interpolator,
            int count) {
        super(renderable, interpolator);
        mCount = count;
        mStartPositions = new float[mCount];
        mEndPositions = new float[mCount];
        mCurrentPositions = new float[mCount];
    }

    @Override
    public boolean computeAnimation() {
        long startTime = getStartTime();
        long duration = getDuration();
        long durationTime;
        if (!isFinished()) {
            // Clamped like the base class, so the last frame lands on the end positions.
            durationTime = Math.min(AnimationUtils.currentAnimationTimeMillis() - startTime, duration);
            float timingFactor = durationTime / (float) duration;
            float mappingFactor = getInterpolation(timingFactor);
            for (int i = 0; i < mCount; i++) {
                // e.g. a start of 0, an end of 100 and a factor of 0.64 give a current position of
                // 64.
                mCurrentPositions[i] = mStartPositions[i]
                        + (mEndPositions[i] - mStartPositions[i]) * mappingFactor;
            }
        } else {
            for (int i = 0; i < mCount; i++) {
                mCurrentPositions[i] = mEndPositions[i];
            }
            durationTime = startTime + duration;
        }
        boolean computed = false;
        // The update event fires only while the elapsed value is within the duration. Any result
        // other than a frame short of the end marks the animator finished.
        if (durationTime <= duration) {
            fireOnAnimationUpdatedEvent();
            computed = durationTime < duration;
        }
        if (!computed) {
            setFinishFlag(true);
        }
        return computed;
    }

    @Override
    public final void startAnimation() {
        // Copying before super.startAnimation makes each run start from where the last frame left
        // off.
        for (int i = 0; i < mCount; i++) {
            mStartPositions[i] = mCurrentPositions[i];
        }
        super.startAnimation();
    }

    @Override
    public final void forceFinish() {
        for (int i = 0; i < mCount; i++) {
            // Start and current both take the end values, so a later startAnimation begins at rest
            // on the targets.
            mStartPositions[i] = mCurrentPositions[i] = mEndPositions[i];
        }
        super.forceFinish();
    }

    public final void setPositions(float... positions) {
        // positions must hold at most mCount values, and fewer values leave the remaining targets
        // as they were. Timing is not restarted, so call startAnimation afterwards to animate from
        // the current positions.
        int length = positions.length;
        for (int i = 0; i < length; i++) {
            mEndPositions[i] = positions[i];
        }
        notifyHostViewInvalidate();
    }
}
