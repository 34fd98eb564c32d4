package com.oplus.gallery.standard_lib.ui.view.anim;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * This class encapsulates scrolling along a single axis, including flings and
 * spring back beyond the given bounds.
 *
 */
@SuppressWarnings({"PMD.EmptyControlStatement", "PMD"})
public class OverScroller {
    public final ScrollState state;
    public Interpolator interpolator = null;
    // 0 is a timed scroll from startScroll; 1 is a physics fling or spring back driven by state.
    // Set by startScroll, fling and springBack.
    public int mode = 0;
    public final boolean flywheel;

    /**
     * Creates an OverScroller.
     *
     * @param context The context of this application.
     */
    public OverScroller(Context context) {
        this(context, null);
    }

    /**
     * Creates an OverScroller.
     *
     * @param context The context of this application.
     * @param interpolator The scroller will use this interpolator. If null,
                           a default curve from AnimScroller will be used instead.
     */
    public OverScroller(Context context, Interpolator interpolator) {
        this(context, interpolator, true);
    }

    /**
     * Creates an OverScroller.
     *
     * @param context The context of this application.
     * @param interpolator The scroller will use this interpolator. If null,
     *          a default curve from AnimScroller will be used instead.
     * @param flywheel If set to {@code true}, successive flings in the same direction
     *          will increase in velocity.
     */
    public OverScroller(Context context, Interpolator interpolator, boolean flywheel) {
        this.interpolator = interpolator;
        this.flywheel = flywheel;
        state = new ScrollState(context);
    }

    /**
     * Stops the animation and moves to the final position.
     */
    public void abortAnimation() {
        // Only position and the flag change; mode stays as it was.
        state.current = state.finalPosition;
        state.finished = true;
    }

    /**
     * Call this when you want to know the new location.  If it returns true,
     * the animation is not yet finished.  The current position will be updated.
     */
    public boolean computeScrollOffset() {
        // Returns false only on the call after finishing; the call that reaches the end still
        // returns true, so the caller draws the final position once.
        if (isFinished()) {
            return false;
        }
        switch (mode) {
            case 0:
                long currentTime = AnimationUtils.currentAnimationTimeMillis();
                long elapsedTime = currentTime - state.startTime;

                if (elapsedTime < state.duration) {
                    float normalizedTime = (float) elapsedTime / state.duration;
                    float normalizedProgress = null == interpolator
                                               ? AnimScroller.viscousFluid(normalizedTime)
                                               : interpolator.getInterpolation(normalizedTime);
                    // Only the travelled part is rounded, e.g. start 10, final 110 and progress
                    // 0.333 give 10 + 33 = 43.
                    state.current = state.start + Math.round(normalizedProgress * (state.finalPosition - state.start));
                } else {
                    abortAnimation();
                }
                break;
            case 1:
                // update() returns false once the phase's duration has elapsed; only then is the
                // next phase chosen.
                if (state.finished || state.update()) {
                    break;
                }
                boolean continueWork = false;
                switch (state.mode) {
                    case 0:
                        // The fling was cut at an edge before the spline ended: keep the
                        // current velocity and decelerate beyond the edge.
                        if (state.duration < state.splineDuration) {
                            state.start = state.finalPosition;
                            state.initialVelocity = (int) state.currVelocity;
                            state.acceleration = ScrollState.accelerationFor(state.initialVelocity);
                            // Advancing startTime by the spent duration starts the new phase's
                            // clock where the spline phase ended, not at the current time.
                            state.startTime += state.duration;
                            state.startDeceleration();
                            state.update();
                            continueWork = true;
                        }
                        break;
                    case 1:
                        break;
                    // The deceleration phase started at the edge, so start is the edge and
                    // finalPosition is where it stopped; spring back from there to the edge.
                    case 2:
                        // Transition from deceleration to spring back.
                        state.startTime += state.duration;
                        state.startSpringBack(state.finalPosition, state.start);
                        state.update();
                        continueWork = true;
                        break;
                    default:
                        state.update();
                        continueWork = true;
                        break;
                }
                // No further phase follows, so the position snaps to the end and the scroller
                // finishes.
                if (!continueWork) {
                    state.current = state.finalPosition;
                    state.finished = true;
                }
                break;
        }
        return true;
    }

    /**
     * Extend the scroll animation. This allows a running animation to scroll
     * further and longer, when used with {@link #setFinal(float)}.
     *
     * @param extend Additional time to scroll in milliseconds.
     * @see #setFinal(float)
     */
    @Deprecated
    public void extendDuration(int extend) {
        // Duration counts from startTime, so the extension is added to the time already elapsed.
        state.duration = (int) (AnimationUtils.currentAnimationTimeMillis() - state.startTime) + extend;
        state.finished = false;
    }

    /**
     * Start scrolling based on a fling gesture. The distance travelled will
     * depend on the initial velocity of the fling.
     *
     * @param start Starting point of the scroll
     * @param velocity Initial velocity of the fling measured in pixels per
     *                 second.
     * @param min Minimum value. The scroller will not scroll past this point.
     * @param max Maximum value. The scroller will not scroll past this point.
     */
    public void fling(float start, float velocity, float min, float max) {
        fling(start, velocity, min, max, 0);
    }

    public final void forceFinished(boolean finished) {
        // Unlike abortAnimation, the position is left where it is.
        state.finished = finished;
    }

    /**
     * Returns how long the scroll event will take, in milliseconds.
     *
     * @return The duration of the scroll in milliseconds.
     */
    @Deprecated
    public final long getDuration() {
        return state.duration;
    }

    /**
     * Returns the current velocity.
     *
     * @return The original velocity less the deceleration. Result may be
     * negative.
     */

    public float getCurrVelocity() {
        return state.currVelocity;
    }

    /**
     * Returns the current offset in the scroll.
     *
     * @return The current offset as an absolute distance from the origin.
     */
    public final float getCurrent() {
        return state.current;
    }

    /**
     * Returns the final position of the scroller.
     *
     * @return The final position.
     */
    public final float getFinal() {
        return state.finalPosition;
    }

    /**
     * Returns the start offset in the scroll.
     *
     * @return The start offset as an absolute distance from the origin.
     */
    public final float getStart() {
        return state.start;
    }

    /**
     * Returns whether the scroller has finished scrolling.
     *
     * @return True if the scroller has finished scrolling, false otherwise.
     */
    public final boolean isFinished() {
        return state.finished;
    }

    /**
     * Returns whether the scroller is running but no longer in the spline phase,
     * that is in a spring back or in a deceleration beyond the bounds.
     *
     * @return true if the scroller is running beyond the bounds.
     */
    public boolean isOverScrolled() {
        // Non-zero state modes are spring back and deceleration.
        return !state.finished && (state.mode != 0);
    }

    /**
     * Returns whether the scroller is still running a scroll whose distance
     * (final position minus start position) matches the given value.
     *
     * @param direction The scroll distance to compare with
     * @return {@code true} if scrolling is not finished and the distances match,
     *         {@code false} otherwise
     */
    public boolean isScrollingInDirection(float direction) {
        // The 0.01 tolerance absorbs float error in the stored distance.
        return !isFinished() &&
            Math.abs(direction - (state.finalPosition - state.start)) < 0.01f;
    }

    /**
     * Call this when you want to 'spring back' into a valid coordinate range.
     *
     * @param current Starting position to scroll from.
     * @param min Minimum valid position for the scroller.
     * @param max Maximum valid position for the scroller.
     * @return true if a animation has been started due to a position
     *              outside of the given min/max scroll range.
     */
    public boolean springBack(float current, float min, float max) {
        mode = 1;
        // Finished is set first, so a position inside min..max, including exactly min or max,
        // starts nothing and returns false; startSpringBack clears the flag otherwise.
        state.finished = true;
        state.start = current;
        state.finalPosition = current;
        state.initialVelocity = 0;
        state.startTime = AnimationUtils.currentAnimationTimeMillis();
        state.duration = 0;
        if (current < min) {
            state.startSpringBack(current, min);
        } else if (current > max) {
            state.startSpringBack(current, max);
        }
        return !state.finished;
    }

    /**
     * Notifies that an edge was reached during the spline phase; the scroller
     * then continues beyond the edge from the current velocity.
     *
     * @param current Starting position to scroll from.
     * @param edge Position of the reached edge.
     * @param overDistance Maximum distance allowed beyond the edge.
     */
    public void notifyHorizontalEdgeReached(float current, float edge, float overDistance) {

        // Only acts during the spline phase. Passing edge as both min and max sends startAfterEdge
        // to whichever side current lies on.
        if (state.mode == 0) {
            // Set before startAfterEdge because startDeceleration uses it as the cap on overshoot.
            state.distance = overDistance;
            state.startTime = AnimationUtils.currentAnimationTimeMillis();
            state.startAfterEdge(current, edge, edge, (int) state.currVelocity);
        }
    }

    /**
     * Set the final position for scrolling.
     *
     * @param newX New offset as an absolute distance from the origin.
     * @see #extendDuration(int)
     */
    public void setFinal(float newX) {
        // Duration is not changed; pair with extendDuration to give the longer path more time.
        state.finalPosition = newX;
        state.finished = false;
    }

    /**
     * Adjust the degree to which friction is applied.
     *
     * The default value is {@link ViewConfiguration#getScrollFriction()}.
     *
     * @param friction A scalar dimension-less value representing the coefficient of
     *         friction.
     */
    public final void setFriction(float friction) {
        state.friction = friction;
    }

    /**
     * Start scrolling by providing a starting point.
     *
     * @param start Starting horizontal value.
     * @param distance Horizontal distance to travel.
     */
    public void startScroll(float start, float distance) {
        // Default duration is 250 ms.
        startScroll(start, distance, 250);
    }

    /**
     * Start scrolling by providing a starting point and the distance to travel.
     *
     * @param start Starting horizontal value
     * @param distance Horizontal distance to travel
     * @param duration Duration of the scroll in milliseconds
     */
    public void startScroll(float start, float distance, long duration) {
        mode = 0;
        state.finished = false;
        state.start = start;
        state.finalPosition = start + distance;
        state.startTime = AnimationUtils.currentAnimationTimeMillis();
        state.duration = duration;
        state.acceleration = 0;
        state.initialVelocity = 0;
    }

    /**
     * Returns the time elapsed since the beginning of the scrolling.
     *
     * @return The elapsed time in milliseconds.
     */
    public int timePassed() {
        return (int)(AnimationUtils.currentAnimationTimeMillis() - state.startTime);
    }

    /**
     * Start scrolling based on a fling gesture. The distance travelled will
     * depend on the initial velocity of the fling.
     *
     * @param start Starting position of the scroll.
     * @param velocity Initial velocity of the fling measured in pixels per second.
     * @param min Minimum position. The scroller will not scroll past this position.
     * @param max Maximum position. The scroller will not scroll past this position.
     * @param overPosition Maximum distance allowed beyond min or max.
     */
    public void fling(float start, float velocity, float min, float max, float overPosition) {
        // Continue a scroll or fling in progress
        if (flywheel && !isFinished()) {
            // Successive flings in the same direction add up: a running velocity of 1000 and a new
            // fling of 1500 give 2500. A stopped scroller has sign 0, so nothing is added to a
            // non-zero fling.
            float oldVelocity = getCurrVelocity();
            float oldSign = Math.signum(oldVelocity);
            float newSign = Math.signum(velocity);
            if (newSign == oldSign) {
                velocity += oldVelocity;
            }
        }

        mode = 1;
        state.fling2(start, velocity, min, max, overPosition);
    }

    /**
     * Scroll state of a single axis.
     */
    public static class ScrollState {

        private static final int NB_SAMPLES = 100;
        private static final float INFLEXION = 0.35f;
        private static final int SPRING_BACK = 1;
        private static final int DECELERATION = 2;

        /**
         * Tables hold NB_SAMPLES + 1 entries so index + 1 lookups at index 99 stay in bounds.
         */
        public static final float[] SPLINE_POSITION = new float[NB_SAMPLES + 1];
        public static final float[] SPLINE_TIME = new float[NB_SAMPLES + 1];
        /**
         * About 2.358; fling duration and distance below use it as an exponent.
         */
        public static final float DECELERATION_RATE = (float) (Math.log(0.78) / Math.log(0.9));

        public float start;
        public float current;
        public float finalPosition;
        public float initialVelocity;
        public float currVelocity;
        public float acceleration;
        public long startTime;
        public long duration;
        public long splineDuration;
        public float flingDistance;
        public float distance;
        public float friction = ViewConfiguration.getScrollFriction();
        // 0: spline, 1: spring back, 2: deceleration
        public int mode = 0;
        /**
         * Whether the animation has finished.
         */
        public boolean finished = true;
        public float physicalCoeff;

        // Initialize the distance interpolation table
        static {
            // x1 carries over from the previous sample as the lower bound, since t only grows.
            float x1 = 0.0f;
            float y1 = 0.0f;
            for (int i = 0; i < NB_SAMPLES; i++) {
                float t = (float) i / (float) NB_SAMPLES;
                float x2 = 1.0f;
                while (true) {
                    // Bisection between x1 and x2
                    float x = CommonMathUtils.divideAndOffset(x2, x1, 2.0f, x1);
                    float oneMinusX = 1.0f - x;
                    float coef = 3.0f * x * oneMinusX;
                    float cube = x * x * x;
                    float tx = (0.35000002f * x + 0.175f * oneMinusX) * coef + cube;
                    // Bisection stops once the curve is within 1e-5 of t; the matching position is
                    // then stored.
                    if (Math.abs(tx - t) < 0.00001) {
                        SPLINE_POSITION[i] = (oneMinusX * 0.5f + x) * coef + cube;
                        break;
                    }
                    if (tx > t) {
                        x2 = x;
                    } else {
                        x1 = x;
                    }
                }

                // Time fraction at which the position curve reaches t; y1 carries over likewise.
                float y2 = 1.0f;
                while (true) {
                    float y = y1 + (y2 - y1) / 2.0f;
                    float oneMinusY = 1.0f - y;
                    float coef = 3.0f * y * oneMinusY;
                    float cube = y * y * y;
                    float dy = (oneMinusY * 0.5f + y) * coef + cube;
                    if (Math.abs(dy - t) < 0.00001) {
                        SPLINE_TIME[i] = (0.35000002f * y + 0.175f * oneMinusY) * coef + cube;
                        break;
                    }
                    if (dy > t) {
                        y2 = y;
                    } else {
                        y1 = y;
                    }
                }
            }

            // The last entries are fixed at 1 so t = 1 maps exactly to the end of the fling.
            SPLINE_POSITION[NB_SAMPLES] = 1.0f;
            SPLINE_TIME[NB_SAMPLES] = 1.0f;
        }

        /**
         * Constructor
         * @param context Application context for resources.
         */
        public ScrollState(Context context) {
            // A context-specific coefficient adjusted to physical values:
            // 386.0878 is the gravity of earth in inches/second^2, the rest of the
            // multiplications represent corrections for the density.
            float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
            // With density 2.0, ppi is 320 and the coefficient is about 103,780.
            physicalCoeff = 386.0878f * ppi * 0.84f;
        }

        public final double splineDeceleration(float velocity) {
            // A zero velocity gives log(0) = -infinity; fling2 avoids calling this with zero.
            return Math.log(Math.abs(velocity) * INFLEXION / (friction * physicalCoeff));
        }

        public final double splineFlingDistance(float velocity) {
            double l = splineDeceleration(velocity);
            double decelMinusOne = DECELERATION_RATE - 1.0D;
            // The exponent factor DECELERATION_RATE / (DECELERATION_RATE - 1) is about 1.736.
            return friction * physicalCoeff * Math.exp(DECELERATION_RATE / decelMinusOne * l);
        }

        /*
         * Modify duration of the scroll when the final position is clipped from
         * oldFinal to finalPosition.
         */
        public final void adjustDuration(float start, float oldFinal, float finalPosition) {
            // Despite the names these are distances. p is the kept fraction of the fling: 1000 px
            // clipped to 400 gives p 0.4 and index 40, interpolated toward entry 41. With p of 1
            // or more, duration is left as is.
            float oldDuration = oldFinal - start;
            float newDuration = finalPosition - start;
            float p = Math.abs(newDuration / oldDuration);
            int index = (int) (NB_SAMPLES * p);
            if (index < NB_SAMPLES) {
                float t_inf = index / (float) NB_SAMPLES;
                float t_sup = (index + 1) / (float) NB_SAMPLES;
                float d_inf = SPLINE_TIME[index];
                float d_sup = SPLINE_TIME[index + 1];
                duration *= LogTextBuilderUtils.scaledDelta(d_sup, d_inf,
                    (p - t_inf) / (t_sup - t_inf), d_inf);
            }
        }

        /**
         * Starts a fling from the given position.
         *
         * @param start Starting position of the scroll
         * @param velocity Initial velocity of the fling measured in pixels per
         * second.
         * @param min Minimum position.
         * @param max Maximum position.
         * @param overPosition Maximum distance allowed beyond min or max.
         */
        public void fling2(float start, float velocity,
                           float min, float max, float overPosition) {
            // Kept as the overshoot limit for a later startDeceleration.
            distance = overPosition;
            finished = false;

            currVelocity = velocity;
            initialVelocity = velocity;
            duration = 0;
            splineDuration = 0;

            startTime = AnimationUtils.currentAnimationTimeMillis();
            current = start;
            this.start = start;

            // Check for a valid position.
            if (start > max || start < min) {
                // A start outside the bounds skips the spline and goes straight to overshoot
                // handling.
                startAfterEdge(start, min, max, velocity);
                return;
            }

            mode = 0;

            if (velocity != 0) {
                // Duration in ms is 1000 * exp(l / (DECELERATION_RATE - 1)), truncated to whole
                // ms.
                splineDuration = duration = (int) (1000.0 * Math.exp(splineDeceleration(velocity)
                                                    / (DECELERATION_RATE - 1.0D)));
                // Distance is truncated to whole pixels and given the fling's direction.
                flingDistance = (int) (splineFlingDistance(velocity) * Math.signum(velocity));
                finalPosition = start + flingDistance;
            } else {
                splineDuration = duration = 0;
                flingDistance = 0;
                finalPosition = start + flingDistance;
            }

            // Clip the final position to the bounds
            if (finalPosition < min) {
                adjustDuration(this.start, finalPosition, min);
                finalPosition = min;
            }
            if (finalPosition > max) {
                adjustDuration(this.start, finalPosition, max);
                finalPosition = max;
            }
        }

        public static float accelerationFor(float velocity) {
            // A fixed 2000 px/s² against the sign of velocity; zero gets +2000.
            return velocity > 0.0f ? -2000.0f : 2000.0f;
        }

        public final void startSpringBack(float current, float edge) {
            finished = false;
            mode = SPRING_BACK;

            start = current;
            finalPosition = edge;
            final float delta = start - finalPosition;
            acceleration = accelerationFor(delta);
            initialVelocity = -delta;
            // initialVelocity only supplies the sign that update() applies to distance.
            distance = Math.abs(delta);

            // Time to cover delta at 2000 px/s² from rest: 80 px takes sqrt(0.08) s, i.e. 282 ms.
            // Delta and acceleration have opposite signs, so the root is never negative.
            duration = (int) (1000.0 * Math.sqrt(-2.0 * (delta) / (acceleration)));
        }

        public final void startDeceleration() {
            float sign = Math.signum(initialVelocity);
            // Stopping distance v²/(2|a|): 1000 px/s at 2000 px/s² stops after 250 px.
            float decelerationDistance = initialVelocity * initialVelocity / (Math.abs(acceleration) * 2.0f);
            if (decelerationDistance > distance) {
                // Decelerate faster to stay within the allowed distance
                acceleration = -(sign * initialVelocity * initialVelocity / (2.0f * distance));
                decelerationDistance = distance;
            }
            distance = (int) decelerationDistance;
            mode = DECELERATION;
            finalPosition = start + (int) (initialVelocity > 0 ? decelerationDistance : -decelerationDistance);
            // Time to stop in ms: 1000 px/s at -2000 px/s² gives 500 ms.
            duration = -(int) (initialVelocity * 1000.0f / acceleration);
        }

        public final void startAfterEdge(float start, float min, float max, float velocity) {
            // Positions exactly on min or max are treated as beyond the edge.
            if (start > min && start < max) {
                GLog.e("OverScroller", "startAfterEdge called from a valid position");
                finished = true;
                return;
            }
            final boolean positive = start > max;
            final float edge = positive ? max : min;
            final float overDistance = start - edge;
            // Moving further out, or not moving, decelerates; moving back toward the bounds flings
            // or springs back.
            boolean keepIncreasing = overDistance * velocity >= 0;
            if (keepIncreasing) {
                final float originVelocity = velocity != 0 ? velocity : overDistance;
                acceleration = accelerationFor(originVelocity);
                float pxToTravel = velocity * velocity / 2.0f / Math.abs(acceleration);

                float totalTime = (float) Math.sqrt(
                    CommonUtils2.absDiffOffset(edge, start, pxToTravel) * 2.0 / Math.abs(acceleration));
                // startTime is moved earlier by totalTime minus the -velocity/acceleration seconds
                // still needed to stop, so update() resumes partway through a deceleration that
                // began at the edge.
                this.startTime -= (int) ((totalTime - -velocity / acceleration) * 1000.0f);
                this.start = edge;
                this.initialVelocity = (int) (-acceleration * totalTime);
                startDeceleration();
            } else {
                double totalDistance = splineFlingDistance(velocity);
                if (totalDistance > (Math.abs(overDistance))) {
                    // Bounds are widened to include start, so fling2 does not come back here, and
                    // it keeps the same overshoot limit.
                    fling2(start, velocity, positive ? min : start,  positive ? start : max, distance);
                } else {
                    startSpringBack(start, edge);
                }
            }
        }

        /**
         * Updates the current position and velocity for current state.
         * @return True if state is still active.
         */
        public boolean update() {
            final long time = AnimationUtils.currentAnimationTimeMillis();
            long currentTime = time - startTime;

            // Once past the duration, current keeps its last computed value; the caller moves on
            // to the next phase.
            if (currentTime > duration) {
                return false;
            }

            double distance = 0.0D;
            switch (mode) {
            case 0: {
                float t = (float) currentTime / splineDuration;
                final int index = (int) (NB_SAMPLES * t);
                float distanceLeft = 1.0f;
                float velocityLeft = 0.0f;

                // From index 100 on, the spline is over: full distance, zero velocity.
                if (index < NB_SAMPLES) {
                    final float t_inf = (float) index / NB_SAMPLES;
                    final float t_sup = (float) (index + 1) / NB_SAMPLES;
                    final float d_inf = SPLINE_POSITION[index];
                    final float d_sup = SPLINE_POSITION[index + 1];
                    velocityLeft = (d_sup - d_inf) / (t_sup - t_inf);

                    distanceLeft = LogTextBuilderUtils.scaledDelta(t, t_inf, velocityLeft, d_inf);
                }

                distance = distanceLeft * flingDistance;
                // Slope per unit time times distance gives px per ms; times 1000 gives px/s.
                currVelocity = velocityLeft * flingDistance / splineDuration * 1000.0f;
                break;
            }
            case 1: {
                float t = (float) currentTime / duration;
                float t2 = t * t;
                final float sign = Math.signum(initialVelocity);
                // 3t² - 2t³ runs from 0 to 1 with zero slope at both ends, so the spring back
                // leaves and reaches the edge smoothly.
                distance = (3.0f * t2 - 2.0f * t * t2) * (sign * this.distance);
                currVelocity = (-t + t2) * (sign * this.distance * 6.0f);
                break;
            }
            case 2: {
                // Seconds since the phase start, so the kinematics use px/s and px/s².
                final float t = currentTime / 1000.0f;
                currVelocity = acceleration * t + initialVelocity;
                distance = acceleration * t * t / 2.0f + initialVelocity * t;
                break;
            }
            }

            // Position is rounded to whole pixels.
            current = start + (int) Math.round(distance);
            return true;
        }
    }
}
