package com.oplus.gallery.photopager.animationcontrol.scrollerimpl.scroller;

import android.content.Context;
import android.os.Build;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

/**
 * 支持 startScroll（粘性流体插值）与 fling（样条曲线减速）两种模式的滑动器。
 */
public class PhotoPagerScroller {
    /**
     * Factor applied to the position before the viscous-fluid curve in viscousFluid; a larger
     * value makes the curve accelerate sooner.
     */
    private static final float SCROLLER_CONSTANT_NUMBER = 8.0f;
    private static final float SCROLLER_CONSTANT_ONE = 1.0f;
    private static final int SCROLLER_MAX_VALUE_ONE = 100;
    private static final float ALPHA_BACK_SCALE_VALUE = 0.175f;
    private static final float ALPHA_FRONT_SCALE_VALUE = 0.35f;
    private static final float ALPHA_FRONT_TENSION_VALUE = 0.35000002f;
    private static final float SCROLLER_CONSTANT_ONE_HALF = 0.5f;
    private static final float SCROLLER_CONSTANT_SCROLL_FRICTION = 9.8f;
    private static final double BASE_DECELERATION_FRICTION = 0.78;
    private static final double SCROLL_DECELERATION_FRICTION = 0.9;
    private static final int FRICTION_COEFFICIENT = 1000;
    private static final float SIMULATION_VALUE = 8.232f;
    public static final float[] SPLINE_POSITIONS;
    public static final float[] SPLINE_VELOCITIES;
    /**
     * ln(0.78) / ln(0.9), about 2.358. fling divides by (this - 1), about 1.358, so it must stay
     * above 1 or the duration and distance exponents flip sign.
     */
    public static final float DECELERATION_EXPONENT = (float) (Math.log(BASE_DECELERATION_FRICTION) / Math.log(SCROLL_DECELERATION_FRICTION));
    /**
     * Set once in the static block; viscousFluid reads both, so it gives meaningful values only
     * after class initialisation.
     */
    public static float sViscousFluidScale = 0.0f;
    public static float sViscousFluidNormalize = 0.0f;

    // Initial position
    public float mStartX;
    public float mStartY;
    public float mFinalX;
    public float mFinalY;
    public float mMinX;
    public float mMaxX;
    public float mMinY;
    public float mMaxY;
    public float mCurrentX;
    public float mCurrentY;
    public long mStartTime;
    public float mDurationReciprocal;

    // Distance to travel in startScroll mode
    public float mDeltaX;
    public float mDeltaY;
    public Interpolator mInterpolator;
    public boolean mFlywheel;
    public float mFrictionValue;
    public float mDeceleration;
    public float mPhysicalCoefficient;

    public boolean mFinished = false;
    // 0: startScroll, 1: fling
    public int mMode = 0;
    public long mDuration = 250;
    public float mDistance = 0.0f;
    public float mCurrentVelocity = 0.0f;
    public float mVelocity = 0.0f;

    public PhotoPagerScroller(Context context) {
        this(context, null);
    }

    public PhotoPagerScroller(Context context, Interpolator interpolator) {
        // Flywheel boosting is enabled only when the app targets Honeycomb or later.
        this(interpolator, context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.HONEYCOMB);
    }

    public PhotoPagerScroller(Interpolator interpolator, boolean flywheel) {
        mFinished = true;
        mInterpolator = interpolator;
        mFrictionValue = ViewConfiguration.getScrollFriction();
        // Kept as friction times 9.8; setFriction recomputes it so the two stay in step.
        mDeceleration = mFrictionValue * SCROLLER_CONSTANT_SCROLL_FRICTION;
        mFlywheel = flywheel;
        mPhysicalCoefficient = SIMULATION_VALUE;
    }

    static {
        // Entries 0..99 come from the bisection below. Entry 100 is pinned to 1 afterwards, so
        // fling always ends at the full distance.
        SPLINE_POSITIONS = new float[SCROLLER_MAX_VALUE_ONE + 1];
        SPLINE_VELOCITIES = new float[SCROLLER_MAX_VALUE_ONE + 1];
        // Lower bounds of the bisection are kept across iterations since the curves are monotonic
        float xMin = 0.0f;
        float yMin = 0.0f;
        for (int index = 0; index < SCROLLER_MAX_VALUE_ONE; ++index) {
            float alpha = (float) index / SCROLLER_MAX_VALUE_ONE;
            float xMax = SCROLLER_CONSTANT_ONE;
            // Narrows xMin/xMax until the x-curve matches alpha within FLOAT_PRECISION_ERROR. The
            // matching parameter is then fed into the other cubic to fill SPLINE_POSITIONS.
            while (true) {
                float xPos = CommonMathUtils.divideAndOffset(xMax, xMin, 2.0f, xMin);
                float xCoef = xPos * 3.0f * (1.0f - xPos);
                float xTween = ALPHA_FRONT_TENSION_VALUE * xPos + ALPHA_BACK_SCALE_VALUE * (1.0f - xPos);
                float curveX = xTween * xCoef + xPos * xPos * xPos;
                if (Math.abs(curveX - alpha) < ScrollerConstant.FLOAT_PRECISION_ERROR) {
                    SPLINE_POSITIONS[index] = ((1.0f - xPos) * SCROLLER_CONSTANT_ONE_HALF + xPos) * xCoef + xPos * xPos * xPos;
                    float yMax = SCROLLER_CONSTANT_ONE;
                    // Second bisection solves the reverse pairing. It reuses yMin from earlier
                    // indices, relying on alpha only growing.
                    while (true) {
                        float yPos = CommonMathUtils.divideAndOffset(yMax, yMin, 2.0f, yMin);
                        float yCoef = 3.0f * yPos * (1.0f - yPos);
                        float curveY = ((1.0f - yPos) * SCROLLER_CONSTANT_ONE_HALF + yPos) * yCoef + yPos * yPos * yPos;
                        if (Math.abs(curveY - alpha) < ScrollerConstant.FLOAT_PRECISION_ERROR) {
                            float yTween = ALPHA_FRONT_TENSION_VALUE * yPos + ALPHA_BACK_SCALE_VALUE * (1.0f - yPos);
                            SPLINE_VELOCITIES[index] = yTween * yCoef + yPos * yPos * yPos;
                            break;
                        } else if (curveY > alpha) {
                            yMax = yPos;
                        } else {
                            yMin = yPos;
                        }
                    }
                    break;
                } else if (curveX > alpha) {
                    xMax = xPos;
                } else {
                    xMin = xPos;
                }
            }
        }

        float caluteValueNine = 1.0f;
        SPLINE_POSITIONS[SCROLLER_MAX_VALUE_ONE] = caluteValueNine;
        SPLINE_VELOCITIES[SCROLLER_MAX_VALUE_ONE] = caluteValueNine;
        sViscousFluidScale = SCROLLER_CONSTANT_NUMBER;
        // Normalize must be 1 before the next call, so that viscousFluid(1) is measured unscaled.
        // Its reciprocal then makes viscousFluid(1) return exactly 1.
        sViscousFluidNormalize = SCROLLER_CONSTANT_ONE;
        sViscousFluidNormalize = SCROLLER_CONSTANT_ONE / viscousFluid(SCROLLER_CONSTANT_ONE);
    }

    public static float viscousFluid(float position) {
        float interval = position * sViscousFluidScale;
        return (interval < 1.0f ? interval - (1.0f - (float) Math.exp(-interval)) : LogTextBuilderUtils.multiplyAndOffset(SCROLLER_CONSTANT_ONE, (float) Math.exp(SCROLLER_CONSTANT_ONE - interval), 0.63212055f, 0.36787945f)) * sViscousFluidNormalize;
    }

    /**
     * 样条减速度的对数值
     */
    public final double getSplineDeceleration(float velocity) {
        // Natural log of 0.35·|v| / (friction · 8.232). For velocity 0 this is negative infinity,
        // which fling turns into a zero duration and zero distance.
        return Math.log(ALPHA_FRONT_SCALE_VALUE * Math.abs(velocity) / (mFrictionValue * mPhysicalCoefficient));
    }

    /**
     * Returns whether the scroller has finished scrolling.
     *
     * @return True if the scroller has finished scrolling, false otherwise.
     */
    public final boolean isFinished() {
        return mFinished;
    }

    /**
     * Force the finished field to a particular value. Contrary to
     * {@link #abortAnimation()}, forcing the animation to have finished will not
     * cause the scroller to return to the final position.
     *
     * @param finished The new finished value.
     */
    public final void forceFinished(boolean finished) {
        mFinished = finished;
    }

    /**
     * Returns the current X offset in the scroll.
     *
     * @return The new X offset as an absolute distance from the origin.
     */
    public final float getCurrX() {
        return mCurrentX;
    }

    /**
     * Returns the current Y offset in the scroll.
     *
     * @return The new Y offset as an absolute distance from the origin.
     */
    public final float getCurrY() {
        return mCurrentY;
    }

    /**
     * Returns the current velocity.
     *
     * @return The original velocity less the deceleration. Result may be
     * negative.
     */
    public float getCurrVelocity() {
        // Fling mode reports the spline-derived speed. Otherwise speed drops linearly from
        // mVelocity, which only fling assigns, by mDeceleration over elapsed milliseconds / 2000.
        return mMode == 1 ? mCurrentVelocity : mVelocity - mDeceleration * timePassed() / 2000.0f;
    }

    /**
     * Returns the start X offset in the scroll.
     *
     * @return The start X offset as an absolute distance from the origin.
     */
    public final float getStartX() {
        return mStartX;
    }

    /**
     * Returns the start Y offset in the scroll.
     *
     * @return The start Y offset as an absolute distance from the origin.
     */
    public final float getStartY() {
        return mStartY;
    }

    /**
     * Returns the final X offset in the scroll.
     *
     * @return The final X offset as an absolute distance from the origin.
     */
    public final float getFinalX() {
        return mFinalX;
    }

    /**
     * Returns the final Y offset in the scroll.
     *
     * @return The final Y offset as an absolute distance from the origin.
     */
    public final float getFinalY() {
        return mFinalY;
    }

    /**
     * Returns how long the scroll event will take, in milliseconds.
     *
     * @return The duration of the scroll in milliseconds.
     */
    public final long getDuration() {
        return mDuration;
    }

    /**
     * Call this when you want to know the new location.  If it returns true,
     * the animation is not yet finished.
     */
    public boolean computeScrollOffset() {
        // Returns false only on the call after finishing. The call that reaches the end still
        // returns true, so callers draw the final position once.
        if (mFinished) {
            return false;
        }

        long systemClock = System.currentTimeMillis();
        long timePassed = systemClock - mStartTime;

        if (timePassed < mDuration) {
            switch (mMode) {
                case 0:
                    // timePassed < mDuration here, so sc is in [0, 1) before interpolation.
                    float sc = timePassed * mDurationReciprocal;

                    if (mInterpolator == null) {
                        sc = viscousFluid(sc);
                    } else {
                        sc = mInterpolator.getInterpolation(sc);
                    }
                    mCurrentX = mStartX + mDeltaX * sc;
                    mCurrentY = mStartY + mDeltaY * sc;
                    break;
                case 1:
                    float timePassedFloat = (float) timePassed / mDuration;
                    // Always 0..99 here because timePassed < mDuration. For t = 0.255, index 25
                    // interpolates between SPLINE_POSITIONS[25] and [26] over 0.25..0.26.
                    int index = (int) (SCROLLER_MAX_VALUE_ONE * timePassedFloat);
                    float distanceCoef = SCROLLER_CONSTANT_ONE;
                    float velocityCoef = 0.0f;
                    if (index < SCROLLER_MAX_VALUE_ONE) {
                        float tInf = (float) index / SCROLLER_MAX_VALUE_ONE;
                        float tSup = (float) (index + 1) / SCROLLER_MAX_VALUE_ONE;
                        float dInf = SPLINE_POSITIONS[index];
                        float dSup = SPLINE_POSITIONS[index + 1];
                        velocityCoef = (dSup - dInf) / (tSup - tInf);
                        distanceCoef = dInf + (timePassedFloat - tInf) * velocityCoef;
                    }

                    // mDuration is in milliseconds, so the factor 1000 gives distance per second.
                    mCurrentVelocity = velocityCoef * mDistance / mDuration * FRICTION_COEFFICIENT;
                    mCurrentX = mStartX + distanceCoef * (mFinalX - mStartX);
                    mCurrentX = Math.min(mCurrentX, mMaxX);
                    mCurrentX = Math.max(mCurrentX, mMinX);
                    mCurrentY = mStartY + distanceCoef * (mFinalY - mStartY);
                    mCurrentY = Math.min(mCurrentY, mMaxY);
                    mCurrentY = Math.max(mCurrentY, mMinY);

                    // Clamping can pin both coordinates at the final point before the duration
                    // ends. That ends the fling early.
                    if (Float.compare(mCurrentX, mFinalX) == 0 && Float.compare(mCurrentY, mFinalY) == 0) {
                        mFinished = true;
                    }
                    break;
            }

        } else {
            mCurrentX = mFinalX;
            mCurrentY = mFinalY;
            mFinished = true;
        }
        return true;
    }

    /**
     * Start scrolling based on a fling gesture. The distance travelled will
     * depend on the initial velocity of the fling.
     *
     * @param startX   Starting point of the scroll (X)
     * @param startY   Starting point of the scroll (Y)
     * @param velocityX Initial velocity of the fling (X) measured per second.
     * @param velocityY Initial velocity of the fling (Y) measured per second.
     * @param minX      Minimum X value. The scroller will not scroll past this
     *                  point.
     * @param maxX      Maximum X value. The scroller will not scroll past this
     *                  point.
     * @param minY      Minimum Y value. The scroller will not scroll past this
     *                  point.
     * @param maxY      Maximum Y value. The scroller will not scroll past this
     *                  point.
     */
    public void fling(float startX, float startY, float velocityX, float velocityY,
                      float minX, float maxX, float minY, float maxY) {
        if (mFlywheel && !mFinished) {
            // Read before mMode, mStartTime and the end points are overwritten below. Afterwards
            // it would describe the new fling.
            float oldVel = getCurrVelocity();
            final float dx = (mFinalX - mStartX);
            final float dy = (mFinalY - mStartY);
            float hyp = (float) Math.sqrt(dx * dx + dy * dy);
            float ndx = dx / hyp;
            float ndy = dy / hyp;
            float ppx = ndx * oldVel;
            float ppy = ndy * oldVel;
            // The old speed is projected on the previous direction. It is added only when both
            // axes keep their sign, so a reversal starts fresh.
            if (Math.signum(velocityX) == Math.signum(ppx) && Math.signum(velocityY) == Math.signum(ppy)) {
                velocityX += ppx;
                velocityY += ppy;
            }
        }
        mMode = 1;
        mFinished = false;
        // A magnitude, so signum(velocity) below is 0 or 1, never negative. The per-axis direction
        // lives in coeffX/coeffY.
        float velocity = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);

        mVelocity = velocity;
        // 1000 · exp(ln(0.35·v / (f·8.232)) / 1.358), in milliseconds. Zero velocity gives 0, so
        // the next computeScrollOffset jumps straight to the end.
        mDuration = (long) (FRICTION_COEFFICIENT * Math.exp(getSplineDeceleration(velocity) / (DECELERATION_EXPONENT - 1.0)));
        mStartTime = System.currentTimeMillis();
        mStartX = startX;
        mStartY = startY;

        // Zero velocity would divide 0 by 0. The 1.0 is harmless because totalDistance is then 0.
        float coeffX = velocity == 0 ? 1.0f : velocityX / velocity;
        float coeffY = velocity == 0 ? 1.0f : velocityY / velocity;

        // f·8.232 · exp(2.358/1.358 · ln(...)). It grows faster with velocity than the duration
        // does.
        double totalDistance = mFrictionValue * mPhysicalCoefficient * Math.exp(DECELERATION_EXPONENT / (DECELERATION_EXPONENT - 1.0) * getSplineDeceleration(velocity));
        mDistance = (float) (totalDistance * Math.signum(velocity));
        mMinX = minX;
        mMaxX = maxX;
        mMinY = minY;
        mMaxY = maxY;

        // Final point is clamped to the bounds, but mDistance keeps the unclamped length. Reported
        // velocity therefore reflects the unclamped fling.
        mFinalX = (float) (startX + totalDistance * coeffX);
        mFinalX = Math.min(mFinalX, maxX);
        mFinalX = Math.max(mFinalX, minX);

        mFinalY = (float) (startY + totalDistance * coeffY);
        mFinalY = Math.min(mFinalY, maxY);
        mFinalY = Math.max(mFinalY, minY);
    }

    /**
     * Stops the animation. Contrary to {@link #forceFinished(boolean)},
     * aborting the animating cause the scroller to move to the final x and y
     * positions.
     *
     * @see #forceFinished(boolean)
     */
    public void abortAnimation() {
        mCurrentX = mFinalX;
        mCurrentY = mFinalY;
        mFinished = true;
    }

    /**
     * Extend the scroll animation. This allows a running animation to scroll
     * further and longer, when used with {@link #setFinalX(float)} or
     * {@link #setFinalY(float)}.
     *
     * @param extend Additional time to scroll in milliseconds.
     * @see #setFinalX(float)
     * @see #setFinalY(float)
     */
    public void extendDuration(int extend) {
        // Duration stays measured from the original start. At 180 ms elapsed, extend 100 gives
        // mDuration 280, so 100 ms remain.
        mDuration = timePassed() + extend;
        // Only startScroll mode reads the reciprocal; fling divides by mDuration directly.
        mDurationReciprocal = 1.0f / mDuration;
        mFinished = false;
    }

    /**
     * Returns how long the scroll event has been running.
     *
     * @return The elapsed time in milliseconds.
     */
    public long timePassed() {
        return System.currentTimeMillis() - mStartTime;
    }

    public boolean isScrollingInDirection(float xvel, float yvel) {
        // An axis with zero velocity matches only when that axis has no travel.
        return !mFinished && Math.signum(xvel) == Math.signum(mFinalX - mStartX) && Math.signum(yvel) ==
                Math.signum(mFinalY - mStartY);
    }

    /**
     * Sets whether this scroller is flywheel-enabled.
     */
    public void setFlywheelEnabled(boolean enabled) {
        mFlywheel = enabled;
    }

    /**
     * Returns whether this scroller is flywheel-enabled.
     *
     * @return whether flywheel is enabled
     */
    public boolean getFlywheelEnabled() {
        return mFlywheel;
    }

    /**
     * Returns whether this scroller is flywheel-enabled.
     */
    public boolean isFlywheel() {
        return mFlywheel;
    }

    public final void setFriction(float friction) {
        mDeceleration = SCROLLER_CONSTANT_SCROLL_FRICTION * friction;
        mFrictionValue = friction;
    }

    /**
     * Modify the final x position of the scroller animation without changing
     * the duration or the start position.
     *
     * @param x The new final X position for the animation.
     */
    public void setFinalX(float x) {
        mFinalX = x;
        // Delta is refreshed for startScroll mode. Fling mode reads mFinalX - mStartX directly,
        // and its min/max clamps still apply.
        mDeltaX = mFinalX - mStartX;
        mFinished = false;
    }

    /**
     * Modify the final y position of the scroller animation without changing
     * the duration or the start position.
     *
     * @param y The new final Y position for the animation.
     */
    public void setFinalY(float y) {
        mFinalY = y;
        mDeltaY = mFinalY - mStartY;
        mFinished = false;
    }

    /**
     * Start scrolling by providing a starting point and the distance to travel.
     * The scroll will use the default value of 250 milliseconds for the
     * duration.
     *
     * @param startX Starting horizontal scroll offset.
     * @param startY Starting vertical scroll offset.
     * @param dx     Horizontal distance to travel.
     * @param dy     Vertical distance to travel.
     */
    public void startScroll(float startX, float startY, float dx, float dy) {
        startScroll(startX, startY, dx, dy, 250L);
    }

    /**
     * Start scrolling by providing a starting point and the distance to travel.
     *
     * @param startX   Starting horizontal scroll offset.
     * @param startY   Starting vertical scroll offset.
     * @param dx       Horizontal distance to travel.
     * @param dy       Vertical distance to travel.
     * @param duration Duration of the scroll in milliseconds.
     */
    public void startScroll(float startX, float startY, float dx, float dy, long duration) {
        mMode = 0;
        mFinished = false;
        mDuration = duration;
        mStartTime = System.currentTimeMillis();
        mStartX = startX;
        mStartY = startY;
        mFinalX = startX + dx;
        mFinalY = startY + dy;
        mDeltaX = dx;
        mDeltaY = dy;
        // A duration of 0 gives an infinite reciprocal. That value is never used, because the
        // first computeScrollOffset takes the end branch.
        mDurationReciprocal = 1.0f / mDuration;
    }
}
