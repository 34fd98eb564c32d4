/*
 * Draws a scrollable ruler of tick marks between a start and an end value and turns the view's
 * scroll offset into a selected integer value. getScrollOffsetOf and getPreciseValueAt convert
 * values to scroll positions and back, using the tick layout that updateScaleParams recomputes
 * whenever mNeedsLayoutUpdate is set: tick count, pixel spacing and a shorter last segment.
 * Touches go to a GestureDetector and a VelocityTracker. Drags and the spring scroller move the
 * scroll offset, onScrollChanged derives the value and reports it through
 * OnSelectValueChangeListener, and a release reports completion and snaps onto a tick. A slow drag
 * near the default tick snaps onto the default value and pulses the ticks, and a fade shows or
 * hides a dot marking that tick. Vertical rulers and right-to-left layouts are mirrored, so their
 * offsets are measured from the far end.
 */
package com.oplus.gallery.photoeditor.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.LayoutDirection;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.view.animation.Transformation;

import androidx.annotation.Nullable;

import com.garberex.appcompat.scroll.SpringOverScroller;
import com.oplus.aiunit.vision.EasingInterpolator;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.math.MathUtil;
import com.oplus.gallery.foundation.util.typeface.FontSizeUtil;
import com.oplus.gallery.foundation.util.typeface.TypefaceUtil;
import com.oplus.gallery.photoeditor.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * ruler scale control
 *
 */
public class RuleScrollerView extends View {

    private static final String TAG = "RuleScrollerView";

    /**
     * Speed limit below which a drag near the default tick snaps onto the default value; it is in
     * pixels per second because the tracker is computed with units of 1000.
     */
    private static final float FLING_THRESHOLD = 50;
    /**
     * Halves the soft whole-line alpha in setPaintAlpha and PulseAnimation, and is the start level
     * of the pulse's second phase.
     */
    private static final float HALF = 0.5f;

    /**
     * Length of the pulse that updateWithAnimation starts after a snap; PulseAnimation also uses
     * it in its first-phase alpha formula.
     */
    private static final long PULSE_ANIMATION_DURATION = 430;
    /**
     * Both the delay before the pulse runs after a snap and the short duration scrollToPosition
     * uses when immediate is true, so the pulse starts as the jump ends.
     */
    private static final long FLING_DELAY_DURATION = 50;

    /**
     * Default for the floatingTextMargin attribute read in the constructor.
     */
    private static final int TEXT_FLOAT_MARGIN = 0;

    /**
     * mOrientation value for a horizontal ruler; isVertical treats only 1 as vertical, so any
     * other value is drawn horizontally.
     */
    public static final int ORIENTATION_HORIZONTAL = 0;

    /**
     * the listener of value change
     */
    public OnSelectValueChangeListener mValueChangeListener;
    /**
     * Sees every touch event before the switch in onTouchEvent; on release its return value
     * decides whether the ruler springs back to the edge. Long press is switched off in the
     * constructor.
     */
    public GestureDetector mGestureDetector;
    /**
     * One instance is reused for every snap; each step rewrites the alpha of the ordinary line,
     * text and soft whole-line paints.
     */
    public final PulseAnimation mPulseAnimation = new PulseAnimation();
    /**
     * Animator of the latest scrollToPosition; while it runs, onScrollChanged returns early and
     * neither recomputes nor reports the value.
     */
    public AnimatorSet mAnimatorSet;
    /**
     * Current fade of the default dot; startFadeAnimation replaces it only when the requested
     * direction differs from mIsFadeIn.
     */
    public FadeAnimation mFadeAnimation;
    /**
     * Symmetric ease-in-out curve for the default dot fade.
     */
    public final Interpolator mFadeInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    /**
     * Curve for animated jumps to a value; it starts fast and settles slowly.
     */
    public final Interpolator mScrollInterpolator = new PathInterpolator(0.3f, 0.0f, 0.0f, 1.0f);
    /**
     * Frame-driven runnable that keeps redrawing while the spring scroller runs; stopFling removes
     * it from the message queue.
     */
    public final SpringScrollRunnable mScrollRunnable = new SpringScrollRunnable();

    /**
     * horizontal (0) or vertical (1)
     */
    public int mOrientation = ORIENTATION_HORIZONTAL;
    /**
     * start the number of rule
     */
    public int mStartValue;
    /**
     * end the number of rule
     */
    public int mEndValue;
    /**
     * must is integer number
     */
    public int mCurrentValue = Integer.MIN_VALUE;
    /**
     * mCurrentValue is calculated based on the number of display curves.
     * and mNeedHighPrecision is true, the value is displayed based on the percentage of scrolling
     */
    public boolean mNeedHighPrecision = false;
    /**
     * the length of the scroll every another rule
     */
    public int mMinPrecisePixel;
    /**
     * the number of precision of rule, interval of scale line in the ruler
     * must is integer number
     */
    public int mMinPrecise;
    /**
     * the rule scale length
     */
    public float mMinScaleValue;

    /**
     * the maximum number of segments, but the number of block lines is whole line
     */
    public int mWholeMinSpaceNumber;
    /**
     * the color of whole line in the view
     */
    public int mWholeLineColor;
    /**
     * the color of line in the view
     */
    public int mLineColor;

    /**
     * whether need to update the average width
     */
    public boolean mNeedsLayoutUpdate = true;

    /**
     * Screen height for a vertical ruler, width otherwise; refreshed by updateScreenMetrics in the
     * constructor and on each orientation change.
     */
    public int mScreenSize;

    /**
     * Last laid-out size; onLayout compares it with the real size and flags a layout update when
     * either side differs, and drawing uses these fields rather than getWidth or getHeight.
     */
    public int mViewHeight;
    public int mViewWidth;

    /**
     * the number of lines, which is composed of mStartValue-mEndValue/mMinScaleValue
     */
    public int mTickCount;
    /**
     * represents the central position
     */
    public int mCenterOffset;
    /**
     * the maximum scroll distance
     */
    public int mMaxScrollDistance;
    /**
     * the remaining value after the starting value scrolls to the ending value,residual value of mMinScaleValue
     * is usually less than mMinPrecise
     */
    public float mLastSegmentLength;
    /**
     * the top offset of the default point
     */
    public int mPointTop;
    /**
     * Radius of the default-tick dot, also used to push the dot clear of the tick ends; the
     * attribute falls back to 0 rather than to a resource value.
     */
    public float mPointRadius;
    /**
     * Length of the center indicator; in uneven mode with intervals it is also the far end of
     * every tick.
     */
    public int mIndicatorHeight;
    /**
     * Length of ordinary ticks; in uneven mode with intervals, ticks hang back from
     * mIndicatorHeight by this much.
     */
    public int mLineHeight;
    /**
     * Length of every mInterval-th tick in uneven mode with intervals.
     */
    public int mMaxLineHeight;
    /**
     * Stroke width of the outline around each tick, the indicator and the dot, and the amount the
     * outline segments overhang or inset at the corners.
     */
    public float mFrameWidth;
    public int mWholeFrameColor;
    public int mFrameColor;
    /**
     * Fill of highlighted ticks in even mode, that is every mWholeMinSpaceNumber-th tick and the
     * default tick; base alpha is half of 255.
     */
    public Paint mWholeLineSoftPaint;
    /**
     * Fill of the center indicator, full alpha while paints are enabled.
     */
    public Paint mWholeLinePaint;
    /**
     * Fill of ordinary ticks, and of every tick in uneven mode; base alpha 51 is 0.2 of 255.
     */
    public Paint mLinePaint;
    /**
     * Outline of ordinary ticks.
     */
    public Paint mFrameStrokePaint;
    /**
     * Outline of highlighted ticks, the center indicator and the default dot.
     */
    public Paint mWholeFrameStrokePaint;
    /**
     * Fill of the default dot; FadeAnimation drives its alpha between 0 and 76.
     */
    public Paint mPointPaint;
    /**
     * Space kept below horizontal even-mode ticks and the indicator; it is taken off the height
     * before they are centered.
     */
    public int mMarginBottom;
    /**
     * Text paint whose alpha is capped at 140 by setPaintAlpha and PulseAnimation.
     */
    public Paint mTextPaint;
    /**
     * the size of text under the ruler
     */
    public float mTextSize;
    /**
     * the current color of text under the ruler
     */
    public int mTextColor;
    /**
     * Spring scroller; computeScroll copies its position into the view scroll on each frame, and
     * springBackToEdge asks it to return into range.
     */
    public SpringOverScroller mScroller;
    /**
     * Obtained on the first event of a gesture and recycled on up or cancel, so each gesture
     * starts with fresh velocity.
     */
    public VelocityTracker mVelocityTracker = null;

    /**
     * whether the scales are uneven
     */
    public boolean mIsUnevenScales = false;
    /**
     * Scroll position measured from the start-value side, mirrored when reversed; -1 until first
     * computed. drawPoint and onDraw compare it with mDefaultIndex * mMinPrecisePixel to tell
     * whether the ruler rests on the default tick.
     */
    public int mScrollPosition = -1;
    /**
     * Set once a drag has snapped to the default value; it blocks further snaps until the drag
     * leaves the one-tick zone or the gesture ends.
     */
    public boolean mIsFlingPending = false;
    /**
     * Set when a touch starts within one tick of the default tick and cleared once a drag moves
     * farther away; while set, a slow drag does not snap.
     */
    public boolean mTouchNearTick = false;
    /**
     * Extra offset of the default dot from the indicator in even mode.
     */
    public int mPointMarginBottom;
    /**
     * Shadow color behind every tick paint except the text paint.
     */
    public int mShadowColor;
    /**
     * Duration of a non-immediate scrollToPosition jump.
     */
    public long mScrollAnimDuration = 300L;
    /**
     * Duration of each default dot fade.
     */
    public long mFadeDuration = 180L;

    /**
     * In uneven mode every mInterval-th tick is drawn longer; 0 turns that off, and ticks are then
     * centered across the view.
     */
    public int mInterval = 0;

    /**
     * the default index have a obvious difference from other lines.
     */
    public int mDefaultIndex = Integer.MIN_VALUE;
    /**
     * Value that matches mDefaultIndex: the index itself in uneven mode, otherwise interpolated
     * between start and end. Snaps and setEnabled(false) go to it.
     */
    public float mDefaultValue = 0f;

    /**
     * False after disabling: paints are at half alpha, and the indicator and default dot are
     * hidden.
     */
    public boolean mPaintAlphaEnabled = true;
    /**
     * Sent as fromUser with the next value change; cleared before programmatic scrolls, and set
     * back to true after a notification or an unchanged scroll.
     */
    public boolean mValueChangeFromUser = true;
    /**
     * Set on release so computeScroll snaps to mCurrentValue once the scroller stops, unless the
     * release handler already snapped and cleared it.
     */
    public boolean mPendingSpringBack = false;

    public RuleScrollerView(Context context) {
        this(context, null);
    }

    public RuleScrollerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Loads resource defaults, lets XML attributes override them, builds the paints, scroller and
     * gesture detector, then scrolls to the current value.
     */
    public RuleScrollerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources resources = getResources();

        // Resource defaults come first; each attribute read below falls back to the value already
        // in its field.
        mStartValue = resources.getInteger(R.integer.picture3d_rule_scroller_view_default_start_value);
        resources.getDimensionPixelSize(R.dimen.picture3d_rule_scroller_view_text_margin_top);
        mEndValue = resources.getInteger(R.integer.picture3d_rule_scroller_view_default_end_value);
        mMinPrecisePixel = resources.getDimensionPixelSize(
                R.dimen.picture3d_rule_scroller_view_default_min_precise_width_value);
        mMinPrecise = resources.getInteger(R.integer.picture3d_rule_scroller_view_default_min_precise_value);

        // The minimum scale value is a float resource, so it is read raw through TypedValue
        // instead of as a dimension.
        TypedValue typedValue = new TypedValue();
        resources.getValue(R.dimen.picture3d_rule_scroller_view_min_scale_value, typedValue, true);
        mMinScaleValue = typedValue.getFloat();
        // mIsUnevenScales is still false at this point, so this picks the default width; the
        // attribute block chooses the blur width again once uneven mode is read.
        if (mIsUnevenScales) {
            mLineWidth = resources.getDimensionPixelSize(R.dimen.picture3d_rule_scroller_view_portrait_blur_line_width);
        } else {
            mLineWidth = resources.getDimensionPixelSize(R.dimen.picture3d_rule_scroller_view_default_line_width);
        }

        // Text size follows the system font scale through FontSizeUtil.
        mTextSize = FontSizeUtil.getSuitableFontSize(resources.getDimensionPixelSize(
                R.dimen.picture3d_rule_scroller_view_default_text_size), resources.getConfiguration().fontScale,
                2);
        mWholeLineColor = resources.getColor(R.color.picture3d_rule_scroller_view_whole_line_color, null);
        mLineColor = resources.getColor(R.color.picture3d_rule_scroller_view_line_color, null);
        mTextColor = resources.getColor(R.color.picture3d_rule_scroller_view_text_color, null);
        mFrameColor = resources.getColor(R.color.picture3d_rule_scroller_view_frame_color, null);
        mWholeFrameColor = resources.getColor(R.color.picture3d_rule_scroller_view_whole_frame_color, null);
        mWholeMinSpaceNumber = resources.getInteger(R.integer.picture3d_rule_scroller_view_default_whole_space_number);
        mMarginBottom = resources.getDimensionPixelSize(R.dimen.picture3d_editor_rule_margin_bottom);
        mFrameWidth = getResources().getDimensionPixelSize(R.dimen.picture3d_editor_rule_frame_width);
        mPointMarginBottom = resources.getDimensionPixelSize(R.dimen.picture3d_editor_rule_point_margin_bottom);
        mShadowColor = getResources().getColor(R.color.picture3d_rule_scroller_view_shadow_color, null);

        // Without attributes, the ruler keeps the resource defaults and orientation stays
        // horizontal.
        if (attrs != null) {
            TypedArray attribute = context.obtainStyledAttributes(attrs, R.styleable.picture3d_RuleScrollerView);
            mStartValue = attribute.getInt(R.styleable.picture3d_RuleScrollerView_startValue, mStartValue);
            mEndValue = attribute.getInt(R.styleable.picture3d_RuleScrollerView_endValue, mEndValue);
            mCurrentValue = attribute.getInt(R.styleable.picture3d_RuleScrollerView_currentValue, mCurrentValue);
            mMinPrecise =
                    attribute.getInt(R.styleable.picture3d_RuleScrollerView_minPreciseValue, mMinPrecise);
            mMinScaleValue =
                    attribute.getFloat(R.styleable.picture3d_RuleScrollerView_minScaleValue, mMinScaleValue);
            mWholeMinSpaceNumber = attribute.getInt(R.styleable.picture3d_RuleScrollerView_wholeMinSpaceNumber,
                    mWholeMinSpaceNumber);
            mMinPrecisePixel = attribute.getDimensionPixelSize(R.styleable.picture3d_RuleScrollerView_minPreciseLength,
                    mMinPrecisePixel);

            mWholeLineColor = attribute.getInt(R.styleable.picture3d_RuleScrollerView_wholeLineColor, mWholeLineColor);
            mPointTop = attribute.getDimensionPixelSize(
                    R.styleable.picture3d_RuleScrollerView_pointTop, mPointTop);
            // pointRadius falls back to 0, not to an earlier value.
            mPointRadius = attribute.getDimensionPixelSize(R.styleable.picture3d_RuleScrollerView_pointRadius, 0);
            mLineColor = attribute.getInt(R.styleable.picture3d_RuleScrollerView_lineColor, mLineColor);

            mIsUnevenScales =
                    attribute.getBoolean(R.styleable.picture3d_RuleScrollerView_isUnevenScales, mIsUnevenScales);
            if (mIsUnevenScales) {
                mLineWidth = resources.getDimensionPixelSize(R.dimen.picture3d_rule_scroller_view_portrait_blur_line_width);
            }
            mInterval = attribute.getInt(R.styleable.picture3d_RuleScrollerView_interval, mInterval);

            // -1 marks a missing textSize, so only a given size replaces the resource default; it
            // is adjusted for font scale in the same way.
            float textSize = attribute.getDimension(R.styleable.picture3d_RuleScrollerView_textSize, -1);
            if (textSize >= 0) {
                mTextSize = FontSizeUtil.getSuitableFontSize(textSize, context.getResources().getConfiguration().fontScale, 2);
            }
            mTextColor = attribute.getInt(R.styleable.picture3d_RuleScrollerView_textColor, mTextColor);
            mLineHeight = attribute.getDimensionPixelSize(R.styleable.picture3d_RuleScrollerView_lineHeight, 0);
            mMaxLineHeight = attribute.getDimensionPixelSize(R.styleable.picture3d_RuleScrollerView_maxLineHeight, 0);
            mIndicatorHeight = attribute.getDimensionPixelSize(R.styleable.picture3d_RuleScrollerView_indicatorHeight,
                    0);

            // Metrics are taken before setOrientation, because setOrientation returns early and
            // skips its own refresh when the orientation is unchanged.
            updateScreenMetrics(getContext());

            // For a horizontal attribute this returns at once, since mOrientation already holds
            // the horizontal value.
            setOrientation(attribute.getInt(R.styleable.picture3d_RuleScrollerView_rule_orientation,
                    ORIENTATION_HORIZONTAL));
            attribute.getDimensionPixelSize(R.styleable.picture3d_RuleScrollerView_floatingTextMargin,
                    TEXT_FLOAT_MARGIN);
            attribute.getString(R.styleable.picture3d_RuleScrollerView_unitText);

            // TypedArray instances are pooled and must be recycled once read.
            attribute.recycle();
        }

        // Soft whole-line paint starts at alpha 127, which setPaintAlpha reproduces as 255 * HALF
        // at full ratio.
        mWholeLineSoftPaint = new Paint();
        mWholeLineSoftPaint.setColor(mWholeLineColor);
        mWholeLineSoftPaint.setAlpha(127);
        mWholeLineSoftPaint.setShadowLayer(12, 0, 0, mShadowColor);

        mWholeLinePaint = new Paint();
        mWholeLinePaint.setColor(mWholeLineColor);
        mWholeLinePaint.setAlpha(255);
        mWholeLinePaint.setShadowLayer(12, 0, 0, mShadowColor);

        // Alpha 51 is 0.2 of 255, the same factor that setPaintAlpha and PulseAnimation apply.
        mLinePaint = new Paint();
        mLinePaint.setColor(mLineColor);
        mLinePaint.setAlpha(51);
        mLinePaint.setShadowLayer(12, 0, 0, mShadowColor);

        // Outline paints stroke mFrameWidth; onDraw draws them as four line segments around each
        // tick.
        mFrameStrokePaint = new Paint();
        mFrameStrokePaint.setColor(mFrameColor);
        mFrameStrokePaint.setAlpha(25);
        mFrameStrokePaint.setStyle(Paint.Style.STROKE);
        mFrameStrokePaint.setStrokeWidth(mFrameWidth);

        mWholeFrameStrokePaint = new Paint();
        mWholeFrameStrokePaint.setColor(mWholeFrameColor);
        mWholeFrameStrokePaint.setAlpha(51);
        mWholeFrameStrokePaint.setStyle(Paint.Style.STROKE);
        mWholeFrameStrokePaint.setStrokeWidth(mFrameWidth);

        // The dot starts at alpha 76, the level FadeAnimation reaches when fully faded in (0.3 *
        // 255).
        mPointPaint = new Paint();
        mPointPaint.setColor(mLineColor);
        mPointPaint.setAlpha(76);
        mPointPaint.setShadowLayer(12, 0, 0, mShadowColor);

        // Text paint is centered, anti-aliased and starts at alpha 140, the cap kept by
        // setPaintAlpha and PulseAnimation.
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTypeface(TypefaceUtil.SANS_EN_REGULAR);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setAlpha(140);
        mTextPaint.setShadowLayer(12, 0, 0, Color.BLACK);

        mTextPaint.ascent();
        mTextPaint.descent();
        mTextPaint.ascent();

        // The scroller and gesture detector must exist before setCurrentValue scrolls the view.
        initSpringScroller();
        if (mGestureDetector == null) {
            RuleScrollerGestureListener gestureListener = new RuleScrollerGestureListener(this);
            mGestureDetector = new GestureDetector(getContext(), gestureListener);
            // disable LongPress function
            mGestureDetector.setIsLongpressEnabled(false);
        }

        // Integer.MIN_VALUE means no currentValue attribute was given, so the ruler starts at the
        // start value.
        if (mCurrentValue == Integer.MIN_VALUE) {
            mCurrentValue = mStartValue;
        }

        // mNeedsLayoutUpdate is still true, so setCurrentValue lays out the ticks and scrolls to
        // the value. The view has no size yet, so mCenterOffset stays 0 until onLayout flags a
        // recompute.
        setCurrentValue(mCurrentValue);

        updateScaleParams();
    }

    /**
     * A vertical ruler fades both ends with the same strength.
     */
    @Override
    public float getBottomFadingEdgeStrength() {
        return getTopFadingEdgeStrength();
    }

    /**
     * @return full strength when the horizontal fading edge is enabled
     */
    @Override
    public float getLeftFadingEdgeStrength() {
        // Full strength only for a horizontal ruler with horizontal fading enabled, so a vertical
        // ruler never fades at its left or right.
        if (!isVertical() && isHorizontalFadingEdgeEnabled()) {
            return 1.0f;
        }
        return 0.0f;
    }

    @Override
    public float getRightFadingEdgeStrength() {
        // Right edge fades exactly like the left edge.
        return getLeftFadingEdgeStrength();
    }

    @Override
    public float getTopFadingEdgeStrength() {
        // Only a vertical ruler with vertical fading enabled fades top and bottom.
        if (isVertical() && isVerticalFadingEdgeEnabled()) {
            return 1.0f;
        }
        return 0.0f;
    }

    public int getCurrentValue() {
        return mCurrentValue;
    }

    public int getEndValue() {
        return mEndValue;
    }

    /**
     * the precise value at the current scroll position
     */
    public float getHighPrecisionValue() {
        // getScrollDistance also refreshes mScrollPosition. The distance it returns is clamped, so
        // overscroll past either end reads as the value at that end.
        int distance = getScrollDistance();
        return getPreciseValueAt(distance);
    }

    public int getMinPrecise() {
        return mMinPrecise;
    }

    public float getMinScaleValue() {
        return mMinScaleValue;
    }

    public int getScrollerIndex() {
        // Index of the tick at or before mScrollPosition: 250 px at 40 px spacing gives 6. Before
        // mScrollPosition is first set, -1 / 40 gives 0 in integer division.
        return mScrollPosition / mMinPrecisePixel;
    }

    public int getStartValue() {
        return mStartValue;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public int getWholeMinSpaceNumber() {
        return mWholeMinSpaceNumber;
    }

    /**
     * @return mWholeLineColor
     */
    public int getWholePaintColor() {
        return mWholeLineColor;
    }

    public final void updateScreenMetrics(Context context) {
        // A null context leaves mScreenSize unchanged.
        if (context == null) {
            return;
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mScreenSize = isVertical() ? metrics.heightPixels : metrics.widthPixels;
    }

    public final void initSpringScroller() {
        // The scroller is created once; later calls only reset its spring-back tension, 3.2
        // horizontally and 2.15 vertically.
        if (mScroller == null) {
            mScroller = new SpringOverScroller(getContext());
        }

        final float tension = isVertical() ? 2.15f : 3.2f;
        mScroller.setSpringBackTensionMultiple(tension);
    }

    public void setNeedHighPrecision(boolean needHighPrecision) {
        // When true, onScrollChanged recomputes and reports the value even when the rounded value
        // did not change.
        mNeedHighPrecision = needHighPrecision;
    }

    /**
     * @param listener the listener of value change
     */
    public void setOnSelectValueChangeListener(OnSelectValueChangeListener listener) {
        this.mValueChangeListener = listener;
    }

    /**
     * 渐隐效果,动画效果
     * @param isFadeIn the flag of fade in and fade out
     */
    public final void startFadeAnimation(boolean isFadeIn) {
        // A new fade starts only when none exists or the direction changes. onDraw calls this
        // every frame, so repeated requests in the same direction leave the running or finished
        // fade alone; an opposite fade is cancelled before the new one starts.
        boolean needChange = false;
        if (mFadeAnimation != null) {
            if (mFadeAnimation.mIsFadeIn != isFadeIn) {
                mFadeAnimation.cancel();
                needChange = true;
            }
        } else {
            needChange = true;
        }
        if (needChange) {
            mFadeAnimation = new FadeAnimation(isFadeIn);
            mFadeAnimation.setDuration(mFadeDuration);
            mFadeAnimation.setInterpolator(mFadeInterpolator);
            startAnimation(mFadeAnimation);
        }
    }

    /**
     * 滚动位置，动画效果
     * @param scrX the left up of x point
     * @param scrY the right down of y point
     * @param immediate whether to use the short duration
     */
    public void scrollToPosition(int scrX, int scrY, boolean immediate) {
        // Animates the View scrollX and scrollY properties, so each frame goes through scrollTo
        // and onScrollChanged; that handler returns early while this set runs.
        final ObjectAnimator animatorScrX = ObjectAnimator.ofInt(this, "scrollX", scrX);
        final ObjectAnimator animatorScrY = ObjectAnimator.ofInt(this, "scrollY", scrY);

        // The new set replaces the field; scrollToValue ends a running set before it calls this.
        mAnimatorSet = new AnimatorSet();
        // immediate gives 50 ms, otherwise mScrollAnimDuration, 300 ms by default.
        mAnimatorSet.setDuration(immediate ? FLING_DELAY_DURATION : mScrollAnimDuration);
        mAnimatorSet.setInterpolator(mScrollInterpolator);
        mAnimatorSet.playTogether(animatorScrX, animatorScrY);
        mAnimatorSet.start();
    }

    public void setCurrentValue(int currentValue) {
        // Work is skipped only when the value is unchanged and no layout update is pending.
        if (mCurrentValue == currentValue && !mNeedsLayoutUpdate) {
            return;
        }

        mCurrentValue = currentValue;
        // Values above mEndValue wrap to mStartValue; values below mStartValue are kept as given.
        if (currentValue > mEndValue) {
            mCurrentValue = mStartValue;
        }

        invalidate();

        // The layout must be current before the value is turned into an offset.
        updateScaleParams();
        int destX = getScrollXOf(mCurrentValue);
        int destY = getScrollYOf(mCurrentValue);
        // Cleared before scrollTo so the onScrollChanged it triggers reports fromUser as false.
        mValueChangeFromUser = false;
        scrollTo(destX, destY);
    }

    public int getDefaultIndex() {
        return mDefaultIndex;
    }

    public void setDefaultIndex(int defaultIndex) {
        // A changed index flags a layout update, so the next setCurrentValue runs even for an
        // unchanged value.
        mNeedsLayoutUpdate |= mDefaultIndex != defaultIndex;
        mDefaultIndex = defaultIndex;
        if (mIsUnevenScales) {
            mDefaultValue = defaultIndex;
        } else {
            // Even mode maps the index linearly using integer arithmetic: start 0, end 100, 11
            // ticks, index 5 gives 100 * 5 / 10 = 50; with 4 ticks, index 1 gives 33. mTickCount
            // must already be above 1, or the division is by zero.
            mDefaultValue = mStartValue + (mEndValue - mStartValue) * defaultIndex / (mTickCount - 1);
        }
    }

    /**
     * @param enable whether the paints use full alpha
     */
    public void setEnablePaintAlpha(boolean enable) {
        // Running pulse or fade animations are cleared so they do not overwrite the new alpha.
        // Unlike setEnabled, this leaves touch handling and the value as they are.
        clearAnimation();
        setPaintAlpha(enable ? 1.0f : 0.5f);
        mPaintAlphaEnabled = enable;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Clearing animations first keeps a pulse from overwriting the new alpha.
        clearAnimation();
        setPaintAlpha(enabled ? 1.0f : 0.5f);
        mPaintAlphaEnabled = enabled;
        // Disabling also returns the ruler to the default value, truncated to int, and stops any
        // fling; onTouchEvent then ignores touches.
        if (!enabled) {
            setCurrentValue((int) mDefaultValue);
            stopFling();
        }
        super.setEnabled(enabled);
    }

    public void setEndValue(int endValue) {
        // A changed end recomputes the layout at once; the scroll offset is not moved here.
        mNeedsLayoutUpdate |= mEndValue != endValue;
        mEndValue = endValue;
        if (mNeedsLayoutUpdate) {
            updateScaleParams();
        }

        invalidate();
    }

    public void setMinPrecise(int minPrecise) {
        // Only flags the change; the layout is recomputed by the next onDraw or setCurrentValue.
        mNeedsLayoutUpdate |= mMinPrecise != minPrecise;
        mMinPrecise = minPrecise;

        invalidate();
    }

    public void setMinPrecisePixel(int minPrecisePixel) {
        // Changing the spacing also changes mMaxScrollDistance once the layout is recomputed.
        mNeedsLayoutUpdate |= mMinPrecisePixel != minPrecisePixel;
        mMinPrecisePixel = minPrecisePixel;

        invalidate();
    }

    public void setMinScaleValue(float minScaleValue) {
        // No invalidate here; the change shows on the next draw or setCurrentValue.
        mNeedsLayoutUpdate |= mMinScaleValue != minScaleValue;
        mMinScaleValue = minScaleValue;
    }

    public void setOrientation(int orientation) {
        if (mOrientation == orientation) {
            return;
        }
        // && binds tighter than ||, so this is true when fading is on for the axis of the current
        // orientation.
        boolean isFading = isVertical() && isVerticalFadingEdgeEnabled() ||
                !isVertical() && isHorizontalFadingEdgeEnabled();

        mOrientation = orientation;
        // Fading moves to the new axis only when it was on for the old one; otherwise both flags
        // stay as they were.
        if (isFading) {
            if (isVertical()) {
                setVerticalFadingEdgeEnabled(true);
                setHorizontalFadingEdgeEnabled(false);
            } else {
                setVerticalFadingEdgeEnabled(false);
                setHorizontalFadingEdgeEnabled(true);
            }
        }
        // Then the center offset, screen metrics and scroller tension follow the new axis, and a
        // new layout is requested.
        updateScaleParams();
        updateScreenMetrics(getContext());
        initSpringScroller();
        requestLayout();
    }

    public void setStartValue(int startValue) {
        // A changed start recomputes the layout at once, as setEndValue does.
        mNeedsLayoutUpdate |= mStartValue != startValue;
        mStartValue = startValue;
        if (mNeedsLayoutUpdate) {
            updateScaleParams();
        }

        invalidate();
    }

    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
        invalidate();
    }

    public void setTextSize(float textSize) {
        // Both the field and the paint are updated so later reads and drawing agree.
        mTextSize = textSize;
        mTextPaint.setTextSize(textSize);
        mTextPaint.ascent();
        mTextPaint.descent();
        mTextPaint.ascent();
        invalidate();
    }

    public void setWholeMinSpaceNumber(int wholeMinSpaceNumber) {
        // Only flags a layout update; the divisor takes effect on the next draw.
        mNeedsLayoutUpdate |= mWholeMinSpaceNumber != wholeMinSpaceNumber;
        this.mWholeMinSpaceNumber = wholeMinSpaceNumber;
        invalidate();
    }

    public void setWholePaintColor(int wholeLineColor) {
        mWholeLineColor = wholeLineColor;
        // setColor also replaces alpha, so each paint's alpha is saved and restored to keep
        // dimming or pulse levels.
        int wholeAlpha = mWholeLinePaint.getAlpha();
        mWholeLinePaint.setColor(wholeLineColor);
        mWholeLinePaint.setAlpha(wholeAlpha);
        int softAlpha = mWholeLineSoftPaint.getAlpha();
        mWholeLineSoftPaint.setColor(wholeLineColor);
        mWholeLineSoftPaint.setAlpha(softAlpha);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // The view system calls this while drawing. While the scroller runs, its position is
        // copied into the view scroll, which fires onScrollChanged, and another frame is
        // requested.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCOUICurrX(), mScroller.getCOUICurrY());

            invalidate();
        } else if (canSelectValue()) {
            // Once idle, completion is reported only when the value at the scroller's last
            // position still equals mCurrentValue.
            int position = isVertical() ? mScroller.getCOUICurrY() : mScroller.getCOUICurrX();
            int value = getValueAt(position);
            if (mCurrentValue == value) {
                // value not changed yet
                notifyChangeComplete(value);
            }
        }

        // After a release, once the scroller is idle, even mode animates to the exact offset of
        // mCurrentValue so the ruler rests on a tick; clearing the flag makes this run once per
        // release.
        if (mPendingSpringBack && !mScroller.computeScrollOffset() && !mIsUnevenScales) {
            scrollToValue(mCurrentValue, false);
            mPendingSpringBack = false;
        }
    }

    /**
     * reset the layout of the ruler according to the values of various properties
     */
    public final void updateScaleParams() {
        // Returns at once unless a setter, a size change or the constructor flagged a change.
        if (!mNeedsLayoutUpdate) {
            return;
        }
        // Uneven mode counts one tick per mMinPrecise units: start 0, end 10, precise 3 leaves
        // remainder 1, so 3 + 1 = 4 ticks plus 1 gives 5, with a last segment of 1. A mMinPrecise
        // of 0 falls through to the even branch.
        int length = mEndValue - mStartValue;
        if (mIsUnevenScales && mMinPrecise != 0) {
            mLastSegmentLength = length % mMinPrecise;

            mTickCount = length / mMinPrecise + 1;
            mTickCount += mLastSegmentLength == 0 ? 0 : 1;

            mLastSegmentLength = mLastSegmentLength == 0 ? mMinPrecise : mLastSegmentLength;
        } else {
            // Tick layout: a full segment is mMinScaleValue wide, and any remainder gets one
            // extra, shorter last segment. Example: start 0, end 100, scale 3. The remainder is 1,
            // and floor(33.3) + 1 = 34, plus 1 gives 35 ticks. The last segment covers 1 unit but
            // still spans one mMinPrecisePixel on screen. With scale 10 there is no remainder: 11
            // ticks, and mLastSegmentLength becomes 10.
            mLastSegmentLength = length % mMinScaleValue;

            mTickCount = (int) (length / mMinScaleValue) + 1;
            mTickCount += mLastSegmentLength == 0 ? 0 : 1;

            mLastSegmentLength = mLastSegmentLength == 0 ? mMinScaleValue : mLastSegmentLength;
        }

        // Tick 0 is drawn at mCenterOffset, so at scroll 0 it sits under the center indicator.
        int size = isVertical() ? mViewHeight : mViewWidth;
        mCenterOffset = size / 2;

        // Scrolling covers 0 to (ticks - 1) * spacing: 35 ticks at 20 px gives 680.
        mMaxScrollDistance = (mTickCount - 1) * mMinPrecisePixel;
        mNeedsLayoutUpdate = false;
    }

    private int getScrollDistance() {
        // Stores mScrollPosition mirrored when reversed, but returns the raw scroll clamped to
        // 0..mMaxScrollDistance without mirroring; callers and getPreciseValueAt mirror it
        // themselves. mScrollPosition itself is not clamped.
        int distance = getScrollPositionByOrientation();
        mScrollPosition = isReversed() ? (mMaxScrollDistance - distance) : distance;
        return MathUtil.clamp(Integer.valueOf(distance), Integer.valueOf(0), Integer.valueOf(mMaxScrollDistance))
                .intValue();
    }

    /**
     * @return the scroll position along the orientation of the ruler
     */
    private int getScrollPositionByOrientation() {
        return isVertical() ? getScrollY() : getScrollX();
    }

    public final boolean isVertical() {
        // 1 stands for the vertical orientation
        return mOrientation == 1;
    }

    /**
     * because of the original design system is from bottom to top , so it's value need reverted when the scrollbar is vertical alignment
     * @return reverted when the layout is vertical alignment
     */
    public final boolean isReversed() {
        // True for right-to-left layouts and for every vertical ruler; offsets are then measured
        // back from the maximum distance.
        return getLayoutDirection() == LayoutDirection.RTL || isVertical();
    }

    public final int getScrollOffsetOf(int value) {
        // Splits the value into a whole tick index and a remainder, then scales the remainder by
        // spacing over segment length. Start 0, end 100, scale 3, 20 px: value 50 gives index 16,
        // remainder 2, round(320 + 2 * 20 / 3) = 333. Value 100 gives index 33 in the shorter last
        // segment, 660 + 1 * 20 / 1 = 680, the maximum.
        int maxDistance = (mTickCount - 1) * mMinPrecisePixel;
        float distance = value - mStartValue;
        int lowerTickIndex = (int) (distance / mMinScaleValue);
        float nextTickDelta = distance % mMinScaleValue;
        if (mIsUnevenScales && mMinPrecise != 0) {
            lowerTickIndex = (value - mStartValue) / mMinPrecise;
            nextTickDelta = (value - mStartValue) % mMinPrecise;
        }

        int offset;
        // Lands exactly on the last tick, for example value 100 with scale 10 gives index 10 of 11
        // ticks.
        if (lowerTickIndex == mTickCount - 1) {
            offset = maxDistance;
        } else if (lowerTickIndex == mTickCount - 2 && mLastSegmentLength != 0) {
            offset = Math.round(lowerTickIndex * mMinPrecisePixel
                    + nextTickDelta * (float) mMinPrecisePixel / mLastSegmentLength);
        } else {
            // Uneven mode spreads each mMinPrecise units over one spacing.
            if (mIsUnevenScales && mMinPrecise != 0) {
                offset = Math.round(lowerTickIndex * mMinPrecisePixel
                        + nextTickDelta * ((float) mMinPrecisePixel) / mMinPrecise);
            } else {
                offset = Math.round(lowerTickIndex * mMinPrecisePixel
                        + nextTickDelta * ((float) mMinPrecisePixel) / mMinScaleValue);
            }
        }

        // reverted because of the original design layout is from bottom to top
        return isReversed() ? maxDistance - offset : offset;
    }

    /**
     * Only the ruler's axis gets an offset; the other axis stays 0.
     */
    public final int getScrollXOf(int value) {
        return isVertical() ? 0 : getScrollOffsetOf(value);
    }

    public final int getScrollYOf(int value) {
        return isVertical() ? getScrollOffsetOf(value) : 0;
    }

    public final int getValueAt(int distance) {
        // Rounds to the nearest value: 49.95 becomes 50 and 99.5 becomes 100.
        float floatValue = getPreciseValueAt(distance);
        return Math.round(floatValue);
    }

    public final float getPreciseValueAt(int distance) {
        // Mirrors the distance for reversed layouts, then splits it into whole ticks and a pixel
        // remainder. Start 0, scale 3, 20 px, 35 ticks: 333 px gives 333 * 3 / 20 = 49.95, and 670
        // px gives tick 33 with remainder 10, so 99 + 10 * 1 / 20 = 99.5. With mMinPrecisePixel 0,
        // every distance counts as tick 0.
        distance = isReversed() ? ((mTickCount - 1) * mMinPrecisePixel - distance) : distance;
        int nextTick = mMinPrecisePixel != 0 ? distance % mMinPrecisePixel : 0;
        int floorTick = mMinPrecisePixel != 0 ? distance / mMinPrecisePixel : 0;
        float value = 0f;
        // The last tick always maps to mEndValue, whatever the remainder.
        if (floorTick == mTickCount - 1) {
            value = mEndValue;
        } else if (floorTick == mTickCount - 2 && mMinPrecisePixel != 0) {
            if (mIsUnevenScales) {
                value = mStartValue + floorTick * mMinPrecise + ((float) nextTick) * mLastSegmentLength
                        / mMinPrecisePixel;
            } else {
                value = mStartValue + floorTick * mMinScaleValue + ((float) nextTick) * mLastSegmentLength
                        / mMinPrecisePixel;
            }
        } else if (mMinPrecisePixel != 0) {
            if (mIsUnevenScales) {
                value = mStartValue + ((float) distance) * mMinPrecise / mMinPrecisePixel;
            } else {
                value = mStartValue + ((float) distance) * mMinScaleValue / mMinPrecisePixel;
            }
        }

        return value;
    }

    public final boolean canSelectValue() {
        // False without a listener; otherwise the listener decides whether completion is reported.
        return mValueChangeListener != null && mValueChangeListener.canSelectValueChange();
    }

    public final void notifyValueChanged(int value, boolean fromUser) {
        // Clamps into start..end before calling back, so -3 on a 0..100 ruler is sent as 0. After
        // the call the user flag is set again, so only the one change after a programmatic scroll
        // counts as not from the user; without a listener the flag is left as it is.
        if (mValueChangeListener != null) {
            value = MathUtil.clamp(Integer.valueOf(value), Integer.valueOf(mStartValue), Integer.valueOf(mEndValue))
                    .intValue();
            mValueChangeListener.onSelectValueChanged(value, fromUser);
            mValueChangeFromUser = true;
        }
    }

    public final void notifyChangeComplete(int value) {
        // Clamps in the same way as notifyValueChanged but leaves the user flag alone.
        if (mValueChangeListener != null) {
            value = MathUtil.clamp(Integer.valueOf(value), Integer.valueOf(mStartValue), Integer.valueOf(mEndValue))
                    .intValue();
            mValueChangeListener.onChangeValueComplete(value);
        }
    }

    public final boolean isOverScrolled() {
        // Overscrolled means a ruler-axis scroll below 0 or above mMaxScrollDistance.
        boolean overScrolled = getScrollPositionByOrientation() < 0;
        if (!overScrolled) {
            int scrollPos = getScrollPositionByOrientation();
            overScrolled = scrollPos > 0 && scrollPos > mMaxScrollDistance;
        }

        return overScrolled;
    }

    /**
     * @return true if the scroller needs redraw due to the spring back.
     */
    public final boolean springBackToEdge() {
        // Returns false when the ruler is in range or the scroller does not start a spring-back; a
        // started spring-back requests a redraw.
        boolean springBackStarted = false;
        if (isOverScrolled()) {
            int currX = getScrollX();
            int minX = mMaxScrollDistance;
            int currY = 0;
            int minY = 0;
            if (isVertical()) {
                currX = 0;
                minX = 0;
                currY = getScrollY();
                minY = mMaxScrollDistance;
            }

            // The range passed is 0..mMaxScrollDistance on the ruler axis and 0..0 on the other.
            springBackStarted = mScroller.springBack(currX, currY, 0, minX, 0, minY);
        }

        if (springBackStarted) {
            invalidate();
        }

        return springBackStarted;
    }

    public final void scrollToValue(int value, boolean immediate) {
        int distScrX = getScrollXOf(value);
        int distScrY = getScrollYOf(value);
        // Ending a running set jumps it to its end values before the new jump starts from there.
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            mAnimatorSet.end();
            mAnimatorSet = null;
        }
        scrollToPosition(distScrX, distScrY, immediate);
    }

    private void setPaintAlpha(float ratio) {
        // Scales each paint's base alpha: ratio 0.5 gives 127, 63, 70 and 25 for the whole line,
        // soft whole line, text and ordinary line paints. The outline and dot paints are not
        // touched.
        mWholeLinePaint.setAlpha((int) (255 * ratio));
        mWholeLineSoftPaint.setAlpha((int) (255 * HALF * ratio));
        mTextPaint.setAlpha((int) (140 * ratio));
        mLinePaint.setAlpha((int) (255 * 0.2f * ratio));
    }

    public final void drawPoint(Canvas canvas) {
        // Without a default index there is no dot.
        if (mDefaultIndex == Integer.MIN_VALUE) {
            GLog.d(TAG, "[drawPoint] mDefaultIndex is wrong");
            return;
        }

        // no need to draw the point when the ruler rests on the default index.
        if (mScrollPosition == mDefaultIndex * mMinPrecisePixel) {
            return;
        }

        // Dimmed paints hide the dot.
        if (!mPaintAlphaEnabled) {
            return;
        }

        int cx;
        int cy;
        if (isVertical()) {
            // When mInterval is set and the default index falls on an interval, the dot sits
            // mPointTop plus its radius before the start of a long tick. Otherwise even mode
            // places it from the centered indicator, and uneven mode before the start of a short
            // tick.
            if (mInterval != 0 && mDefaultIndex % mInterval == 0) {
                cx = (mIndicatorHeight - mMaxLineHeight) - mPointTop;
                cx = cx - (int) (mPointRadius);
            } else if (!mIsUnevenScales) {
                cx = (mViewWidth - mIndicatorHeight) / 2 + ((int) mPointRadius) + mPointMarginBottom;
            } else {
                cx = (mIndicatorHeight - mLineHeight) - mPointTop;
                cx = cx - (int) (mPointRadius);
            }
            // Vertical rulers are always reversed, so the tick's canvas position counts from the
            // far end: 35 ticks, index 5, 20 px, center 200 gives 199 + 20 * 29 = 779.
            cy = mCenterOffset - 1 + mMinPrecisePixel * (mTickCount - mDefaultIndex - 1);
        } else {
            if (mInterval != 0 && mDefaultIndex % mInterval == 0) {
                cy = (mIndicatorHeight - mMaxLineHeight) - mPointTop;
                cy = cy - (int) (mPointRadius);
            } else if (!mIsUnevenScales) {
                cy = (mViewHeight - mIndicatorHeight - mMarginBottom) / 2 + ((int) mPointRadius)
                        + mPointMarginBottom;
            } else {
                cy = (mIndicatorHeight - mLineHeight) - mPointTop;
                cy = cy - (int) (mPointRadius);
            }

            // A horizontal ruler mirrors only for right-to-left layouts.
            boolean reversed = getLayoutDirection() == LayoutDirection.RTL;
            cx = reversed
                    ? mCenterOffset - 1 + mMinPrecisePixel * (mTickCount - mDefaultIndex - 1)
                    : mCenterOffset - 1 + mMinPrecisePixel * mDefaultIndex;
        }

        // In even mode the dot takes the whole-line color; uneven mode keeps the line color from
        // the constructor.
        if (!mIsUnevenScales) {
            mPointPaint.setColor(mWholeLineColor);
        }
        // Outline first, then fill, as with the ticks.
        canvas.drawCircle(cx, cy, mPointRadius, mWholeFrameStrokePaint);
        canvas.drawCircle(cx, cy, mPointRadius, mPointPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn before the view has a size.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // Changes that setters only flagged take effect here.
        updateScaleParams();

        // Only ticks within half the view length plus one spacing of the scroll are drawn: 400 px
        // wide at 20 px spacing gives 11 extra ticks on each side.
        final int scrollPos = getScrollDistance();
        final int displayLength = (isVertical() ? mViewHeight : mViewWidth) / 2;
        final int extraDrawLines = displayLength / mMinPrecisePixel + 1;

        int maxLineHeight = Math.max(mLineHeight, mIndicatorHeight);
        int startWidth = mLineWidth / 2;
        int endWidth = mLineWidth / 2;

        // Scroll 333 gives tick 16, so ticks 5 to 27 are drawn, with the range clipped to
        // 0..ticks-1.
        int scrolled = scrollPos / mMinPrecisePixel;
        int startIdx = Math.max(scrolled - extraDrawLines, 0);
        int endIdx = scrolled + extraDrawLines;
        endIdx = endIdx >= mTickCount ? mTickCount - 1 : endIdx;
        for (int drawIdx = startIdx; drawIdx <= endIdx; ++drawIdx) {
            int startHeight;
            int endHeight;
            // Canvas coordinate of tick drawIdx along the ruler; draw indices run in canvas order,
            // not value order.
            int scaleLength = mCenterOffset + mMinPrecisePixel * drawIdx;

            int startX;
            int endX;
            int startY;
            int endY;

            if (isVertical()) {
                // Uneven mode with intervals hangs ticks back from mIndicatorHeight and makes
                // every mInterval-th tick longer; otherwise each tick is centered across the view.
                if (mIsUnevenScales && mInterval != 0) {
                    if (drawIdx % mInterval == 0) {
                        startHeight = mIndicatorHeight - mMaxLineHeight;
                        endHeight = mIndicatorHeight;
                    } else {
                        startHeight = mIndicatorHeight - mLineHeight;
                        endHeight = mIndicatorHeight;
                    }
                } else {
                    startHeight = (mViewWidth - mLineHeight) / 2;
                    endHeight = mViewWidth - startHeight;
                }

                // A vertical tick runs along x, and its thickness lies along y.
                startX = startHeight;
                startY = scaleLength - startWidth - 1;
                endX = endHeight;
                endY = scaleLength + endWidth;
            } else {
                if (mIsUnevenScales && mInterval != 0) {
                    if (drawIdx % mInterval == 0) {
                        startHeight = mIndicatorHeight - mMaxLineHeight;
                        endHeight = mIndicatorHeight;
                    } else {
                        startHeight = mIndicatorHeight - mLineHeight;
                        endHeight = mIndicatorHeight;
                    }
                } else {
                    // Horizontal ticks are centered in the height less the bottom margin.
                    startHeight = (mViewHeight - mLineHeight - mMarginBottom) / 2;
                    endHeight = mViewHeight - startHeight - mMarginBottom;
                }
                startX = scaleLength - startWidth - 1;
                startY = startHeight;
                endX = scaleLength + endWidth;
                endY = endHeight;
            }

            // reverted tickCount because of the original design layout is from bottom to top
            int currentTickIndex = isReversed() ? mTickCount - drawIdx - 1 : drawIdx;
            // Even mode highlights every mWholeMinSpaceNumber-th tick in value order plus the
            // default tick, so mWholeMinSpaceNumber must not be 0 there; uneven mode draws all
            // ticks alike.
            Paint lineShadowPaint = mIsUnevenScales ? mLinePaint
                    : ((currentTickIndex % mWholeMinSpaceNumber == 0 || currentTickIndex == mDefaultIndex)
                    ? mWholeLineSoftPaint : mLinePaint);
            Paint frameStrokePaint = mIsUnevenScales ? mFrameStrokePaint
                    : ((currentTickIndex % mWholeMinSpaceNumber == 0 || currentTickIndex == mDefaultIndex)
                    ? mWholeFrameStrokePaint : mFrameStrokePaint);

            // Four separate segments outline the tick: the two edges across its thickness are
            // stretched by mFrameWidth at each end, and the two edges along its length are pulled
            // in by the same amount.
            if (isVertical()) {
                float[] arrayOfPPoints = new float[16];
                arrayOfPPoints[0] = startX + mFrameWidth;
                arrayOfPPoints[1] = startY;
                arrayOfPPoints[2] = endX - mFrameWidth;
                arrayOfPPoints[3] = startY;
                arrayOfPPoints[4] = endX;
                arrayOfPPoints[5] = startY - mFrameWidth;
                arrayOfPPoints[6] = endX;
                arrayOfPPoints[7] = endY + mFrameWidth;
                arrayOfPPoints[8] = endX - mFrameWidth;
                arrayOfPPoints[9] = endY;
                arrayOfPPoints[10] = startX + mFrameWidth;
                arrayOfPPoints[11] = endY;
                arrayOfPPoints[12] = startX;
                arrayOfPPoints[13] = endY + mFrameWidth;
                arrayOfPPoints[14] = startX;
                arrayOfPPoints[15] = startY - mFrameWidth;
                canvas.drawLines(arrayOfPPoints, frameStrokePaint);
            } else {
                float[] arrayOfPPoints = new float[16];
                arrayOfPPoints[0] = startX - mFrameWidth;
                arrayOfPPoints[1] = startY;
                arrayOfPPoints[2] = endX + mFrameWidth;
                arrayOfPPoints[3] = startY;
                arrayOfPPoints[4] = endX;
                arrayOfPPoints[5] = startY + mFrameWidth;
                arrayOfPPoints[6] = endX;
                arrayOfPPoints[7] = endY - mFrameWidth;
                arrayOfPPoints[8] = endX + mFrameWidth;
                arrayOfPPoints[9] = endY;
                arrayOfPPoints[10] = startX - mFrameWidth;
                arrayOfPPoints[11] = endY;
                arrayOfPPoints[12] = startX;
                arrayOfPPoints[13] = endY - mFrameWidth;
                arrayOfPPoints[14] = startX;
                arrayOfPPoints[15] = startY + mFrameWidth;
                canvas.drawLines(arrayOfPPoints, frameStrokePaint);
            }
            // The fill is drawn after the outline, on top of it.
            canvas.drawRect(startX, startY, endX, endY, lineShadowPaint);
        }

        // The indicator sits at the scroll plus mCenterOffset, so it stays fixed on screen while
        // ticks move under it. It is hidden while paints are dimmed.
        if (mPaintAlphaEnabled) {
            if (isVertical()) {
                // Each tick spans position - width/2 - 1 to position + width/2, and the indicator
                // matches it.
                int startXLeft = getScrollY() + mCenterOffset - startWidth - 1;
                int startYTop = (mViewWidth - mIndicatorHeight) / 2;
                int endXLeft = getScrollY() + mCenterOffset + endWidth;
                int endYTop = (mViewWidth + mIndicatorHeight) / 2;
                if (mIsUnevenScales) {
                    startYTop = 0;
                    endYTop = mIndicatorHeight;
                }
                // Arguments are left, top, right, bottom, so the Y-named values give the
                // horizontal span of a vertical indicator.
                canvas.drawRect(startYTop, startXLeft, endYTop, endXLeft, mWholeFrameStrokePaint);
                canvas.drawRect(startYTop, startXLeft, endYTop, endXLeft, mWholeLinePaint);
            } else {
                int startXLeft = getScrollX() + mCenterOffset - startWidth - 1;
                int startYTop = (mViewHeight - mIndicatorHeight - mMarginBottom) / 2;
                int endXLeft = getScrollX() + mCenterOffset + endWidth;
                int endYTop = (mViewHeight + mIndicatorHeight - mMarginBottom) / 2;
                // In uneven mode the indicator runs from 0 to mIndicatorHeight, the same as the
                // tick ends.
                if (mIsUnevenScales) {
                    startYTop = 0;
                    endYTop = mIndicatorHeight;
                }
                canvas.drawRect(startXLeft, startYTop, endXLeft, endYTop, mWholeFrameStrokePaint);
                canvas.drawRect(startXLeft, startYTop, endXLeft, endYTop, mWholeLinePaint);
            }
        }

        // alpha
        if (mIsUnevenScales) {
            // The dot fades in while the ruler is away from the default and out when it is on it;
            // uneven mode compares the value with mDefaultIndex.
            startFadeAnimation(getCurrentValue() != mDefaultIndex);
            drawPoint(canvas);
        } else {
            // Even mode compares mScrollPosition with the default tick's offset instead.
            startFadeAnimation(mScrollPosition != mDefaultIndex * mMinPrecisePixel);
            drawPoint(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // A size change only flags the layout; it is recomputed on the next draw.
        if (getWidth() != mViewWidth || getHeight() != mViewHeight) {
            mViewWidth = getWidth();
            mViewHeight = getHeight();
            mNeedsLayoutUpdate = true;
        }
        // Whenever bounds change, the scroll is reset to mCurrentValue's offset as a programmatic
        // change.
        if (changed) {
            mValueChangeFromUser = false;
            scrollTo(getScrollXOf(mCurrentValue), getScrollYOf(mCurrentValue));
        }
    }

    @Override
    public void onScrollChanged(int scrX, int scrY, int oldScrX, int oldScrY) {
        super.onScrollChanged(scrX, scrY, oldScrX, oldScrY);

        // Every scroll change from dragging, the spring scroller or scrollTo arrives here; during
        // an animated jump nothing is computed or reported.
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            return;
        }

        // The raw scroll is converted, so overscroll can give values outside the range;
        // notifyValueChanged clamps them for the listener.
        int scrollPos = isVertical() ? scrY : scrX;
        int valueAtOffset = getValueAt(scrollPos);
        // the next step will recalculate mCurrentValue, so save a bool to track the change
        boolean valueChanged = (mCurrentValue != valueAtOffset);
        // With an unchanged integer value nothing is reported unless high precision is on, and the
        // user flag is restored.
        if (!mNeedHighPrecision && !valueChanged) {
            mValueChangeFromUser = true;
            return;
        }

        mCurrentValue = valueAtOffset;

        // calculate the minimum scroll position ratio
        if (isReversed()) {
            // Rebuilds mScrollPosition from the rounded value: value 50, start 0, spacing 20,
            // scale 3 gives round(1000 / 3.0) = 333. The product is integer, and the division is
            // in float.
            mScrollPosition = Math.round((mEndValue - mCurrentValue) * mMinPrecisePixel / mMinScaleValue);
        } else {
            mScrollPosition = Math.round((mCurrentValue - mStartValue) * mMinPrecisePixel / mMinScaleValue);
        }

        notifyValueChanged(mCurrentValue, mValueChangeFromUser);
        // the scroller has reached its final position
        boolean needAbortFling = isVertical() ? (mScroller.getCOUIFinalY() == scrY)
                : (mScroller.getCOUIFinalX() == scrX);
        // When the scroll reaches the scroller's final position, the frame runnable and scroller
        // are stopped; uneven mode then animates onto the value's exact offset.
        if (needAbortFling) {
            stopFling();

            // calibrate value if unevenScales
            if (mIsUnevenScales) {
                scrollToValue(mCurrentValue, false);
            }
        }
    }

    public void stopFling() {
        // Does nothing if no scroller exists yet.
        if (mScroller != null) {
            this.removeCallbacks(mScrollRunnable);
            mScroller.abortAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches on a disabled view are not consumed; an enabled view consumes every event
        // because the method then returns true.
        if (!isEnabled()) {
            return false;
        }

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        // Velocity is computed in pixels per second.
        mVelocityTracker.computeCurrentVelocity(1000);
        int action = event.getAction();
        // The gesture detector sees the event before the switch below; its result is used only on
        // release.
        boolean returnValue = mGestureDetector.onTouchEvent(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Measured from the start-value side: a reversed ruler mirrors the clamped
                // distance, so max 680 and scroll 580 give 100.
                int distance = getScrollDistance();
                if (isReversed()) {
                    distance = mMaxScrollDistance - getScrollDistance();
                }
                // whether the touch starts near the default tick
                int endScrollDistance = Math.round(mDefaultIndex * mMinPrecisePixel);
                // Within one spacing of the default tick counts as near; this only sets the flag,
                // and a later move farther away clears it.
                int deltaWidth = Math.abs(distance - endScrollDistance);
                if (deltaWidth <= mMinPrecisePixel) {
                    mTouchNearTick = true;
                }

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int distance = getScrollDistance();
                if (isReversed()) {
                    distance = mMaxScrollDistance - getScrollDistance();
                }
                // scroll distance of the default tick
                int endScrollDistance = mDefaultIndex * mMinPrecisePixel;
                int deltaWidth = Math.abs(distance - endScrollDistance);

                // Leaving the one-tick zone allows a snap again.
                if (deltaWidth > mMinPrecisePixel) {
                    mTouchNearTick = false;
                    mIsFlingPending = false;
                }

                // Snap to the default value. This fires when the drag is within one tick of the
                // default tick and the speed along the ruler is below FLING_THRESHOLD px/s
                // (computeCurrentVelocity(1000) gives pixels per second). It also requires that
                // the touch did not start near that tick. mIsFlingPending blocks repeat snaps
                // until the drag moves more than one tick away again.
                if (!mIsFlingPending && mVelocityTracker != null
                        && Math.abs(isVertical() ? mVelocityTracker.getYVelocity()
                        : mVelocityTracker.getXVelocity()) < FLING_THRESHOLD
                        && deltaWidth <= mMinPrecisePixel && !mTouchNearTick) {
                    // snap to the default value
                    mIsFlingPending = true;

                    // mCurrentValue is set before the jump because onScrollChanged ignores scrolls
                    // while the jump animator runs; the listener is told directly.
                    int value = Math.round(mDefaultValue);
                    mCurrentValue = value;
                    scrollToValue(value, true);
                    notifyValueChanged(mCurrentValue, true);
                    // After the 50 ms jump, updateWithAnimation pulses the ticks and resyncs
                    // mScrollPosition.
                    postDelayed(this::updateWithAnimation, FLING_DELAY_DURATION);
                    returnValue = true;
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Lets computeScroll snap onto a tick once the scroller stops, unless the code
                // below snaps first.
                mPendingSpringBack = true;
                // Spring-back is requested only when the gesture detector reports the release as
                // unhandled.
                if (!returnValue) {
                    springBackToEdge();
                }

                int value = 0;
                // When idle, the value comes from the current clamped scroll; otherwise from the
                // scroller's final position, so completion names where the motion will stop.
                if (canSelectValue()) {
                    if (mScroller.isCOUIFinished()) {
                        value = getValueAt(getScrollDistance());
                        notifyChangeComplete(value);
                        if (mIsUnevenScales) {
                            scrollToValue(value, false);
                        }
                        mCurrentValue = value;
                    } else {
                        value = getValueAt(isVertical() ? mScroller.getCOUIFinalY() : mScroller.getCOUIFinalX());
                        notifyChangeComplete(value);
                        mCurrentValue = value;
                    }

                    // If nothing is moving, even mode snaps now and clears the flag, so
                    // computeScroll does not snap again.
                    if (!mScroller.computeScrollOffset() && !mIsUnevenScales) {
                        scrollToValue(mCurrentValue, false);
                        mPendingSpringBack = false;
                    }
                }

                // Every release reports a user change, even without a selecting listener.
                notifyValueChanged(mCurrentValue, true);

                // The tracker is not null here, because it is obtained at the top of every event.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mIsFlingPending = false;
                break;
            }
            default:
                break;
        }
        return true;
    }

    public void updateWithAnimation() {
        // Pulses the ticks and resets mScrollPosition from mCurrentValue using the formula from
        // onScrollChanged, so drawPoint and the fade see the ruler resting on the snapped tick.
        mPulseAnimation.setDuration(PULSE_ANIMATION_DURATION);
        startAnimation(mPulseAnimation);

        if (isReversed()) {
            mScrollPosition = Math.round((mEndValue - mCurrentValue) * mMinPrecisePixel / mMinScaleValue);
        } else {
            mScrollPosition = Math.round((mCurrentValue - mStartValue) * mMinPrecisePixel / mMinScaleValue);
        }
    }

    /**
     * pulse animation of the scale lines
     *
     */
    public class PulseAnimation extends Animation {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation transforms) {
            // Alpha falls from 255 toward half and then rises back to full. t 0 gives 255; t
            // 0.18604651 gives 1 - (430 * 0.18604651 / 80) * 0.5, about 0.5 or 127; the second
            // phase starts at 0.5 and reaches 1.0, 255, at t 1.
            float trigValue = 80f;
            int radiusAlpha = 255;

            int alpha =0;
            if (interpolatedTime < 0.18604651f) {
                interpolatedTime = 1 - (PULSE_ANIMATION_DURATION * interpolatedTime / trigValue) * 0.5f;
                alpha = (int) (interpolatedTime * radiusAlpha);
            } else {
                interpolatedTime = (interpolatedTime - 0.18604651f) * 0.5f / 0.81395346f + HALF;
                alpha = (int) (interpolatedTime * radiusAlpha);
            }

            // Ordinary lines take 0.2 of the pulse alpha, text is capped at its base 140, and the
            // soft whole line takes half.
            mLinePaint.setAlpha((int) (0.2f * alpha));
            // change the alpha directly
            mTextPaint.setAlpha(Math.min(alpha, 140));
            mWholeLineSoftPaint.setAlpha((int) (alpha * HALF));

            // Each step redraws so the new alpha shows.
            invalidate();
        }
    }

    /**
     * Update value listener
     *
     */
    public interface OnSelectValueChangeListener {
        /**
         * @return can select value change callback
         */
        boolean canSelectValueChange();

        /**
         *start change value callback function
         */
        void onStartChangeValue();

        /**
         * finish change value callback function
         *
         * @param clampedValue value for completed
         */
        void onChangeValueComplete(int clampedValue);

        /**
         * select value change callback function
         *
         * @param clampedValue value for being selected
         * @param isUserInteract if user interact
         */
        void onSelectValueChanged(int clampedValue, boolean isUserInteract);
    }

    /**
     * Tick and indicator thickness; width 4 spans 5 pixels because of the extra pixel taken before
     * each position.
     */
    public int mLineWidth;

    /**
     * fades the default point in or out
     *
     */
    public class FadeAnimation extends Animation {
        /**
         * Direction of this fade; startFadeAnimation compares it to decide whether to replace the
         * fade.
         */
        public boolean mIsFadeIn;

        public FadeAnimation(boolean isFadeIn) {
            mIsFadeIn = isFadeIn;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation transforms) {
            // Dot alpha runs from 0 up to 76 (0.3 * 255) when fading in and back down when fading
            // out; halfway gives 38.
            float alpha = !mIsFadeIn ? (1 - interpolatedTime) : interpolatedTime;
            mPointPaint.setAlpha((int) (alpha * 0.3f * 255));
            invalidate();
        }
    }

    /**
     * Posted on animation frames while the spring scroller runs. Each run redraws and reposts
     * until the scroller finishes, when it aborts it and stops; if a spring-back starts instead,
     * it stops reposting and the redraw requested by springBackToEdge carries on.
     */
    public class SpringScrollRunnable implements Runnable {

        /**
         * mIsInFrame is true for the whole of run, so a repost always goes through mNeedsRepost at
         * the end.
         */
        public boolean mIsInFrame = false;
        public boolean mNeedsRepost = false;
        public Interpolator mFlingInterpolator = EasingInterpolator.DECELERATE_QUINT_B;

        @Override
        public void run() {
            mIsInFrame = true;
            mNeedsRepost = false;
            // springBackToEdge is only tried while the scroller is still running.
            if (!mScroller.isCOUIFinished() && !springBackToEdge()) {
                invalidate();

                if (mIsInFrame) {
                    mNeedsRepost = true;
                } else {
                    removeCallbacks(this);
                    postOnAnimation(this);
                }
            }

            if (mNeedsRepost) {
                removeCallbacks(this);
                postOnAnimation(this);
            } else if (mScroller.isCOUIFinished()) {
                removeCallbacks(this);
                mScroller.abortAnimation();
            }
            mIsInFrame = false;
        }
    }

    /**
     * Retained only in source, so it has no effect on the compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OrientationMode {
    }

}
