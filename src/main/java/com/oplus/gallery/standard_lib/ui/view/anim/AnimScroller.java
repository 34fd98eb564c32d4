/*
 * Animates a 2D scroll position that callers sample against wall-clock time. startScroll sets mode
 * 0, which moves from the start point by a delta over a fixed duration, shaped by the supplied
 * interpolator or by the static viscousFluid curve. fling sets mode 1, which derives the duration
 * and travel distance from speed and friction, clamps the target to the given bounds, and reads
 * progress from progressTable. The static block fills the tables and spline coefficients once when
 * the class loads. After starting, callers call computeScrollOffset once per frame and read
 * currX/currY until it returns false.
 */
package com.oplus.gallery.standard_lib.ui.view.anim;

import android.content.Context;
import android.os.Build;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

@SuppressWarnings("PMD.UnnecessaryFinalModifier")
public class AnimScroller {

    /** fling 样条曲线的距离表。*/
    public static final float[] progressTable = new float[101];

    /** fling 样条曲线的时间表。*/
    public static final float[] timeTable = new float[101];

    /** 减速率。*/
    public static final float decelerationRatio =
            (float)(Math.log(0.78) / Math.log(0.9));

    /** 粘性流体插值的缩放系数。*/
    public static float splineScale = 0;

    /** 粘性流体插值的归一化系数。*/
    public static float splineNormalization = 0;

    /**
     * 滚动模式：0 为 startScroll，1 为 fling。
     */
    public int mode = 0;

    /**
     * 开始滚动的 X 坐标。
     */
    public float startX = 0.0f;

    /**
     * 开始滚动的 Y 坐标。
     */
    public float startY = 0.0f;

    /**
     * 滚动停止时的 X 坐标。
     */
    public float finalX = 0.0f;

    /**
     * 滚动停止时的 Y 坐标。
     */
    public float finalY = 0.0f;

    /**
     * X 方向最小边界。
     */
    public float minX = 0.0f;

    /**
     * X 方向最大边界。
     */
    public float maxX = 0.0f;

    /**
     * Y 方向最小边界。
     */
    public float minY = 0.0f;

    /**
     * Y 方向最大边界。
     */
    public float maxY = 0.0f;

    /**
     * 当前的 X 坐标。
     */
    public float currX = 0.0f;

    /**
     * 当前的 Y 坐标。
     */
    public float currY = 0.0f;

    /**
     * 动画的起始时间。
     */
    public long startTime = 0;

    /**
     * 动画的滚动时间。
     */
    public long duration = 250L;

    /**
     * 滚动时间的倒数。
     */
    public float durationReciprocal = 0.0f;

    /**
     * X 方向滚动距离。
     */
    public float deltaX = 0.0f;

    /**
     * Y 方向滚动距离。
     */
    public float deltaY = 0.0f;

    /**
     * 滚动是否结束。
     * true 表示结束，false 表示动态。
     */
    public boolean finished = false;

    /**
     * 插值器。
     */
    public Interpolator interpolator = null;

    /**
     * 是否使用飞轮算法。
     * true 表示使用，false 表示不使用。
     */
    public boolean flywheel = false;

    /**
     * 当前的初始速度。
     */
    public float initialVelocity = 0.0f;

    /**
     * 当前的速度值。
     */
    public float currVelocityValue = 0.0f;

    /**
     * 滚动总距离。
     */
    public float distance = 0.0f;

    /**
     * 滚动的摩擦系数。
     */
    public float friction = ViewConfiguration.getScrollFriction();

    /** 滚动目标减速系数。*/
    public float deceleration = 0.0f;

    /** 减速度物理系数。*/
    public float physicalCoeff = 0.0f;

    /** AnimScroller 实例化。*/
    public AnimScroller(Context context) {
        // A null interpolator makes mode 0 fall back to viscousFluid.
        this(context, null);
    }

    /**
     * AnimScroller 实例化。
     *
     * @param context 上下文信息。
     * @param interpolator 插值器。
     */
    public AnimScroller(Context context, Interpolator interpolator) {
        // Flywheel is on when the app's target SDK is Honeycomb or later.
        this(interpolator, context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.HONEYCOMB);
    }

    /**
     * AnimScroller 实例化。
     *
     * @param interpolator 插值器。
     * @param isFlywheel 是否使用飞轮算法。
     */
    public AnimScroller(Interpolator interpolator, boolean isFlywheel) {
        // Starting finished makes computeScrollOffset return false until a scroll or fling begins.
        this.finished = true;
        this.interpolator = interpolator;
        // setFriction keeps deceleration at 9.8 times the friction; getCurrVelocity uses it
        // outside fling mode.
        this.deceleration = ViewConfiguration.getScrollFriction() * 9.8f;
        this.flywheel = isFlywheel;
        this.physicalCoeff = 8.232f;
    }

    /** 粘性流体插值曲线。*/
    public static float viscousFluid(float dV) {
        // Input is a time fraction in 0..1 and is scaled by splineScale. Below a scaled value of 1
        // the curve is scaled - (1 - e^-scaled); otherwise it takes the exponential branch. Both
        // results are multiplied by splineNormalization.
        final float scaled = dV * splineScale;
        return (scaled < 1.0f ? scaled - (1.0f - (float) Math.exp(-scaled))
                : LogTextBuilderUtils.subtractMultiplyAdd(1.0f, (float) Math.exp(1.0f - scaled),
                        0.63212055f, 0.36787945f)) * splineNormalization;
    }

    /** 根据速度计算 log(0.35 * |velocity| / (friction * physicalCoeff))。*/
    public final double computeLogDistance(float velocity) {
        // A zero velocity gives log(0) = -Infinity. fling then turns that into exp(-Infinity) = 0,
        // so both duration and distance become 0.
        return Math.log(Math.abs(velocity) * 0.35f / (friction * physicalCoeff));
    }

    /**
     * abortAnimation。
     */
    public void abortAnimation() {
        // Snaps to the target. forceFinished, by contrast, leaves currX/currY where they are.
        this.currX = this.finalX;
        this.currY = this.finalY;
        this.finished = true;
    }

    /** 是否需要继续流畅展示滚动(绘制应该是时间序列上)。*/
    public boolean computeScrollOffset() {
        // The frame that reaches the end still returns true, so false only arrives on the call
        // after that.
        if (this.finished) {
            return false;
        }

        // Uses the same clock as startTime, so a jump in the system clock shifts progress.
        long systemClock = System.currentTimeMillis();
        long timePassed = systemClock - this.startTime;
        if (timePassed < this.duration) {
            switch (this.mode) {
                case 0:
                    // The fraction of the duration elapsed, always below 1 here; for example, 100
                    // ms of 250 gives 0.4.
                    float sc = (float) timePassed * this.durationReciprocal;

                    if (this.interpolator == null) {
                        sc = viscousFluid(sc);
                    } else {
                        sc = this.interpolator.getInterpolation(sc);
                    }

                    this.currX = this.startX + (sc * this.deltaX);
                    this.currY = this.startY + (sc * this.deltaY);
                    break;
                case 1:
                    // For example, a ratio of 0.537 selects table segment 53.
                    final float timePassedRatio = (float) timePassed / this.duration;
                    final int index = (int) (timePassedRatio * 100.0f);
                    float distanceCoefficient = 1.0f;
                    float velocityCoefficient = 0.0f;

                    // If the guard fails, the position uses distance coefficient 1 and velocity 0,
                    // and index + 1 never goes past row 100.
                    if (index < 100) {
                        final float f0 = (float) index / 100.0f;
                        final float f1 = (float) (index + 1) / 100.0f;
                        final float distanceCoef = progressTable[index];
                        final float velocityCoef = progressTable[index + 1];
                        // The slope between neighbouring table rows, over a time step of 0.01,
                        // drives both the position within the segment and currVelocityValue.
                        velocityCoefficient = (velocityCoef - distanceCoef) / (f1 - f0);
                        distanceCoefficient = LogTextBuilderUtils.subtractMultiplyAdd(timePassedRatio, f0,
                                velocityCoefficient, distanceCoef);
                    }

                    // Converts the slope to distance per second: slope × distance / duration in ms
                    // × 1000.
                    this.currVelocityValue = velocityCoefficient * this.distance / this.duration *
                            1000.0f;

                    this.currX = LogTextBuilderUtils.subtractMultiplyAdd(this.finalX, this.startX,
                            distanceCoefficient, this.startX);
                    // Clamps to the bounds stored by fling.
                    this.currX = Math.min(this.currX, this.maxX);
                    this.currX = Math.max(this.currX, this.minX);

                    this.currY = LogTextBuilderUtils.subtractMultiplyAdd(this.finalY, this.startY,
                            distanceCoefficient, this.startY);
                    this.currY = Math.min(this.currY, this.maxY);
                    this.currY = Math.max(this.currY, this.minY);

                    // Ends early only when both coordinates exactly equal their targets; otherwise
                    // only elapsed time ends the animation.
                    if (Float.compare(this.currX, this.finalX) == 0 &&
                            Float.compare(this.currY, this.finalY) == 0) {
                        this.finished = true;
                    }

                    break;
                default:
                    break;
            }
        } else {
            // Once the duration has passed, the position snaps to the target and this call still
            // returns true, so the caller draws the final position.
            this.currX = this.finalX;
            this.currY = this.finalY;
            this.finished = true;
        }

        return true;
    }

    /** 扩增滚动动画的长。*/
    public void extendDuration(int extend) {
        // The new duration counts from the original startTime. For example, with 100 ms already
        // passed and extend 50, duration becomes 150.
        final long passed = timePassed();

        this.duration = passed + extend;
        this.durationReciprocal = 1.0f / this.duration;
        this.finished = false;
    }

    /** 展示滚动。*/
    public void fling(float startX, float startY, float velocityX, float velocityY,
            float minX, float maxX, float minY, float maxY) {
        // While a fling is running, the current speed is projected along the old start-to-final
        // direction. It is added to the new velocity only if the signs match on both axes.
        if (this.flywheel && !this.finished) {
            final float oldVel = getCurrVelocity();
            float oldVelocityX = this.finalX - this.startX;
            float oldVelocityY = this.finalY - this.startY;
            final float dist = (float) Math.sqrt(oldVelocityX * oldVelocityX +
                    oldVelocityY * oldVelocityY);
            final float dx = oldVelocityX / dist * oldVel;
            final float dy = oldVelocityY / dist * oldVel;
            // A zero component matches only another zero.
            if (Math.signum(velocityX) == Math.signum(dx) &&
                    Math.signum(velocityY) == Math.signum(dy)) {
                velocityX += dx;
                velocityY += dy;
            }
        }

        this.mode = 1;
        this.finished = false;
        // The speed is a magnitude, so it is never negative.
        this.initialVelocity = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);
        final double logDistance = this.computeLogDistance(this.initialVelocity);

        // The duration in seconds is exp(logDistance / (decelerationRatio - 1)); multiplying by
        // 1000 converts it to milliseconds.
        this.duration = (long) ((Math.exp(logDistance / (decelerationRatio - 1.0))) *
                1000.0);
        this.startTime = System.currentTimeMillis();
        this.startX = startX;
        this.startY = startY;
        // Unit direction of the fling. At zero speed this falls back to 1, but the distance is
        // then 0, so the target stays at the start.
        final float veloX = this.initialVelocity == 0.0f ?
                1.0f : velocityX / this.initialVelocity;
        final float veloY = this.initialVelocity == 0.0f ?
                1.0f : velocityY / this.initialVelocity;
        final double loggerDistance = this.computeLogDistance(this.initialVelocity);

        final float decelerationDistance = this.friction * this.physicalCoeff;
        // distance = friction × physicalCoeff × exp(decelerationRatio / (decelerationRatio - 1) ×
        // log term).
        final double distance = decelerationDistance *
                Math.exp((double) decelerationRatio / (decelerationRatio - 1.0) * loggerDistance);

        // The signum of a non-negative speed is 0 or 1, so the stored distance is never negative.
        this.distance = (float) (Math.signum(this.initialVelocity) * distance);
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        // Clamps with min first, then max; if minX exceeds maxX, the result is minX.
        this.finalX = (float) (veloX * distance + startX);
        this.finalX = Math.min(this.finalX, this.maxX);
        this.finalX = Math.max(this.finalX, this.minX);
        this.finalY = (float) (veloY * distance + startY);
        this.finalY = Math.min(this.finalY, this.maxY);
        this.finalY = Math.max(this.finalY, this.minY);
    }

    /**
     * Only sets the flag and leaves currX/currY at their last computed values.
     */
    public final void forceFinished(boolean finished) {
        this.finished = finished;
    }

    /** 获取当前速率值。*/
    public float getCurrVelocity() {
        // In fling mode this returns the value from the last computeScrollOffset call. Otherwise
        // it decays linearly from initialVelocity, which only fling writes.
        if (this.mode == 1) {
            return this.currVelocityValue;
        }

        return this.initialVelocity - this.deceleration * timePassed() /
                2000.0f;
    }

    public final float getCurrX() {
        return this.currX;
    }

    public final float getCurrY() {
        return this.currY;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final float getFinalX() {
        return this.finalX;
    }

    public final float getFinalY() {
        return this.finalY;
    }

    public boolean getFlywheelEnabled() {
        return this.flywheel;
    }

    public final float getStartX() {
        return this.startX;
    }

    public final float getStartY() {
        return this.startY;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    /** 飞轮模式是否开启。*/
    public boolean isFlywheel() {
        return this.flywheel;
    }

    /** 返回是否在 fling 完成之前尝试按指定方向滚动。*/
    public boolean isScrollingInDirection(float xVel, float yVel) {
        // Direction runs from start to final; an axis with no travel only matches a zero velocity.
        final float dX = this.finalX - this.startX;
        final float dY = this.finalY - this.startY;
        return !this.finished && Math.signum(xVel) == Math.signum(dX) &&
                Math.signum(yVel) == Math.signum(dY);
    }

    /** 设置最终x位置，而不修改当前的速度、开始位置、开始时间或持续时间。*/
    public void setFinalX(float sX) {
        // Mode 0 uses the updated deltaX, while mode 1 reads finalX directly. The new value is not
        // clamped to the bounds, and clearing finished makes computeScrollOffset run again.
        this.finalX = sX;
        this.deltaX = this.finalX - this.startX;
        this.finished = false;
    }

    /** 设置最终y位置，而不修改当前的速度、开始位置、开始时间或持续时间。*/
    public void setFinalY(float sY) {
        this.finalY = sY;
        this.deltaY = this.finalY - this.startY;
        this.finished = false;
    }

    public void setFlywheelEnabled(boolean isFlywheel) {
        this.flywheel = isFlywheel;
    }

    /**
     * Later flings see the new friction through computeLogDistance.
     */
    public final void setFriction(float newFriction) {
        this.deceleration = 9.8f * newFriction;
        this.friction = newFriction;
    }

    /** 开启滚动扩展 - start 默认250ms。*/
    public void startScroll(float sx, float sy, float dx, float dy) {
        startScroll(sx, sy, dx, dy, 250L);
    }

    /** 开启滚动扩展 - start。*/
    public void startScroll(float sx, float sy, float dx, float dy, long duration) {

        this.mode = 0;
        this.finished = false;
        // With a duration of 0, the reciprocal is infinite, but the first computeScrollOffset call
        // goes straight to the finishing branch.
        this.duration = duration;
        this.startTime = System.currentTimeMillis();
        this.startX = sx;
        this.startY = sy;
        this.finalX = sx + dx;
        this.finalY = sy + dy;
        this.deltaX = dx;
        this.deltaY = dy;
        // Caching the reciprocal lets each frame multiply instead of divide.
        this.durationReciprocal = 1.0f / this.duration;
    }

    /** 距离动画开始经过的时间(ms)。*/
    public long timePassed() {
        // Uses the same clock as startTime.
        final long systemClock = System.currentTimeMillis();
        return systemClock - this.startTime;
    }

    // 用二分查找预先计算 fling 样条曲线的距离表与时间表。
    static {
        // xMin and yMin are not reset between rows, so each search starts at the previous row's
        // lower bound; this relies on the solution growing as alpha grows.
        float xMin = 0.0f;
        splineScale = 0.0f;
        splineNormalization = 0.0f;
        float yMin = 0.0f;

        // Fills rows 0..99; row 100 is set after the loop.
        for (int i = 0; i < 100; i++) {
            final float alpha = i / 100.0f;
            float xMax = 1.0f;
            while (true) {
                // Probes a point between xMin and xMax, then narrows the range by comparing tx
                // with alpha.
                final float x = CommonMathUtils.divideAndOffset(xMax, xMin, 2.0f, xMin);
                final float oneMinusX = 1.0f - x;
                final float coef = x * 3.0f * oneMinusX;
                final float xCubed = x * x * x;
                final float tx = (0.35000002f * x + oneMinusX * 0.175f) * coef + xCubed;
                // The loop has no iteration cap and ends only when tx lands within 1e-5 of alpha.
                if (Math.abs(tx - alpha) < 1e-05) {
                    // Stores the second curve evaluated at the x where the first curve reaches
                    // alpha.
                    progressTable[i] = (oneMinusX * 0.5f + x) * coef + xCubed;
                    break;
                }
                if (tx > alpha) {
                    xMax = x;
                } else {
                    xMin = x;
                }
            }

            float yMax = 1.0f;
            while (true) {
                final float y = CommonMathUtils.divideAndOffset(yMax, yMin, 2.0f, yMin);
                final float oneMinusY = 1.0f - y;
                final float coef = 3.0f * y * oneMinusY;
                final float yCubed = y * y * y;
                final float dy = (oneMinusY * 0.5f + y) * coef + yCubed;
                if (Math.abs(dy - alpha) < 1e-05) {
                    // Mirrors the first search with the two curves swapped.
                    timeTable[i] = (y * 0.35000002f + oneMinusY * 0.175f) * coef + yCubed;
                    break;
                }
                if (dy > alpha) {
                    yMax = y;
                } else {
                    yMin = y;
                }
            }
        }
        // Pins both endpoints at 1.
        progressTable[100] = 1.0f;
        timeTable[100] = 1.0f;

        // splineNormalization must be 1 before calling viscousFluid(1), so that the call returns
        // the raw value; its reciprocal then scales viscousFluid(1) to exactly 1.
        splineScale = 8.0f;
        splineNormalization = 1.0f;
        splineNormalization = 1.0f / viscousFluid(1.0f);
    }
}
