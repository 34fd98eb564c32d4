/*
 * Draws a horizontal slider from up to four drawables (track, filled segment, middle marker and
 * thumb) and eases the thumb toward a target fraction through an InterpolateAnimator. Touches, the
 * setters and min/max changes each write the target fraction mProgress, clamped to [0,1], and pass
 * it to the animator. onDraw reads the animator's current value into mRealProgress, positions the
 * fill and thumb from it, and calls invalidate while the animation still runs. A listener hears
 * when tracking starts, moves and stops. After layout, a touch delegate is installed on the parent
 * so touches in a padded area around the bar reach it.
 */
package com.oplus.gallery.collagepage.cobox.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.collagepage.R;
import com.oplus.gallery.collagepage.cobox.animation.InterpolateAnimator;

/**
 * SmoothSeekBar.
 */
public class SmoothSeekBar extends View {
    public static final String TAG = "SmoothSeekBar";

    /**
     * Animation length in milliseconds, given to the animator by every setter; the release fling
     * distance in ACTION_UP also grows with it.
     */
    public long mAnimationDuration = 250;
    /**
     * When false, the 50 px drag check never sets mIsMoved, so drags keep going through the
     * animator instead of finishing it at once.
     */
    public boolean mSmoothEnable = true;
    /**
     * When true, onDraw places the thumb at startX plus the fraction of (track width minus thumb
     * width), then treats the thumb width as zero for every later offset. When false, it subtracts
     * half a thumb width instead.
     */
    public boolean mTouchLocationAtStart = true;
    public OnSeekBarChangedListener mOnSeekbarChangedListener = null;
    public InterpolateAnimator mAnimator = null;
    public VelocityTracker mVelocityTracker = null;
    public Drawable mBackground = null;
    public Drawable mSecondaryDrawable = null;
    public Drawable mThumb = null;
    public Drawable mMidPointMarker = null;
    /**
     * Chooses which part of the track the secondary drawable fills, and turns on snapping to the
     * middle for MiddleRadiation. When read from collage_type, it is null for values outside 0..2.
     */
    public SmoothSeekBarType mType = SmoothSeekBarType.LeftStart;
    /**
     * Animated fraction shown on screen, copied from the animator on every onDraw; it trails
     * mProgress while an animation runs.
     */
    public float mRealProgress = 0;
    /**
     * Target fraction in [0,1]. Touch, setters and range changes write it, then hand it to the
     * animator with setValue.
     */
    public float mProgress = 0;
    /**
     * mMin and mMax only convert between a value and the fraction; changing them keeps the
     * fraction, not the value.
     */
    public float mMin = -100;
    public float mMax = 100;
    public float mDownX = 0;
    public float mMoveX = 0;
    /**
     * Snap radius in pixels around the track centre, used only for MiddleRadiation. It starts at
     * the system touch slop and can be overridden by the collage_magniticRange attribute.
     */
    public float mMagnetic = 0;
    /**
     * Set once a drag is more than 50 px from the ACTION_DOWN x while mSmoothEnable is on, and
     * cleared on the next down. While it is set, each move finishes the animator at once.
     */
    public boolean mIsMoved = false;
    /**
     * Written by setProgress(float, boolean) and setProgressPercentWithCallback; the listener
     * calls made in this class go out regardless of it.
     */
    public boolean mNeedNotifyCallback = true;
    /**
     * Whether the latest ACTION_MOVE fell in the middle snap zone. It is reset on ACTION_DOWN and
     * read on release to skip the fling, so it reflects the last move, not the release point
     * itself.
     */
    public boolean mInMagnetic = false;
    /**
     * Extra pixels added to each side of the view's hit rect when onLayout builds the touch
     * delegate; each side has its own attribute and defaults to 0.
     */
    public Rect mTouchDelegatePadding = new Rect();

    /**
     * Smooth seek bar type.
     */
    public enum SmoothSeekBarType {
        /**
         * Starts from left side.
         */
        LeftStart(0),
        /**
         * Starts from right side.
         */
        RightStart(1),
        /**
         * Starts from middle radiation.
         */
        MiddleRadiation(2);

        SmoothSeekBarType(int value) {
            this.value = value;
        }

        /**
         * Maps the attribute integer back to a constant; any value other than 0, 1 or 2 returns
         * null.
         */
        public static SmoothSeekBarType valueof(int value) {
            switch (value) {
                case 0:
                    return LeftStart;
                case 1:
                    return RightStart;
                case 2:
                    return MiddleRadiation;
                default:
                    return null;
            }
        }

        public int getIntValue() {
            return value;
        }

        private int value = 0;
    }

    /**
     * Smooth seek bar touch delegate.
     */
    public static class SmoothSeekBarTouchDelegate extends TouchDelegate {
        /**
         * Area in the parent's coordinates, widened by the padding, where an ACTION_DOWN starts a
         * forwarded gesture.
         */
        public Rect mHitRect = null;
        public View mDelegateView = null;
        /**
         * Remembers whether the current gesture began inside mHitRect. Later MOVE, UP and CANCEL
         * events are forwarded only while it is true.
         */
        public boolean mIsInThumbBounds = false;

        /**
         * Constructor.
         *
         * @param bounds bounds
         * @param delegateView delegateView
         */
        public SmoothSeekBarTouchDelegate(Rect bounds, View delegateView) {
            super(bounds, delegateView);
            mHitRect = bounds;
            mDelegateView = delegateView;
        }

        /**
         * Forwards a gesture to the seek bar only if its ACTION_DOWN landed inside mHitRect. The
         * action is compared unmasked, so pointer-down and pointer-up events match no case and
         * return false.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean handled = false;
            boolean sendToDelegate = false;

            int x = (int) event.getX();
            int y = (int) event.getY();

            switch (event.getAction()) {
                // A down inside the rect falls through into the CANCEL case so that it is
                // forwarded too; a down outside breaks with nothing sent.
                case MotionEvent.ACTION_DOWN:
                    if (mHitRect.contains(x, y)) {
                        mIsInThumbBounds = true;
                    } else {
                        mIsInThumbBounds = false;
                        break;
                    }
                // The shared body forwards when the gesture began inside. Only a real CANCEL
                // clears the flag, so a falling-through DOWN keeps it set for the moves that
                // follow.
                case MotionEvent.ACTION_CANCEL:
                    sendToDelegate = mIsInThumbBounds;
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        mIsInThumbBounds = false;
                    }
                    break;
                // UP leaves the flag set; the next DOWN overwrites it before any further
                // forwarding.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    sendToDelegate = mIsInThumbBounds;
                    break;
            }

            if (sendToDelegate) {
                View delegateView = mDelegateView;
                Rect scanBounds = new Rect();
                delegateView.getHitRect(scanBounds);
                // Shifts x from the parent's coordinates into the seek bar's by subtracting its
                // left edge. y is replaced by a value made from the view's height and top, so the
                // finger's vertical position is dropped; the seek bar's onTouchEvent reads only x.
                event.setLocation(x - scanBounds.left, delegateView.getHeight() / 2 - scanBounds.top);
                handled = delegateView.dispatchTouchEvent(event);
            }

            return handled;
        }
    }

    /**
     * Seek bar changed listener.
     */
    public static interface OnSeekBarChangedListener {
        /**
         * Call back when track start touch.
         *
         * @param seekbar Which seek bar.
         */
        void onStartTrackingTouch(SmoothSeekBar seekbar);

        /**
         * Call back when stop tracking touch.
         *
         * @param seekbar which seek bar.
         */
        void onStopTrackingTouch(SmoothSeekBar seekbar);

        /**
         * Call back when the tracking animation stops.
         *
         * @param seekBar which seek bar.
         */
        void onStopTrackingAnimation(SmoothSeekBar seekBar);

        /**
         * Call back on the progress changes.
         *
         * @param seekbar which seek bar.
         * @param progressPercent the bar position in percentage.
         * @param progress the progress value.
         * @param fromUser if change from user side.
         */
        void onProgressChanged(SmoothSeekBar seekbar, float progressPercent, float progress, boolean fromUser);

        /**
         * Call back on raw progress changes.
         *
         * @param seekbar which seek bar.
         * @param progressPercent the bar position in percentage.
         * @param progress the progress value.
         */
        void onProgressRawChanged(SmoothSeekBar seekbar, float progressPercent, float progress);
    }

    public SmoothSeekBar(Context context) {
        this(context, null);
    }

    public SmoothSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Default snap radius is the scaled touch slop, so it matches the device density unless
        // the attribute replaces it.
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mMagnetic = (float) configuration.getScaledTouchSlop();

        // Attributes are walked with getIndex so that only those actually set change a field;
        // unset ones keep the field defaults.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CollageSmoothSeekBar, defStyle, 0);
        final int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.CollageSmoothSeekBar_collage_thumbnail) {
                // Each drawable gets bounds at its intrinsic size and the enabled state; onDraw
                // later resizes some and only translates the canvas.
                mThumb = a.getDrawable(attr);
                if (mThumb != null) {
                    mThumb.setBounds(0, 0, mThumb.getIntrinsicWidth(), mThumb.getIntrinsicHeight());
                    mThumb.setState(View.ENABLED_STATE_SET);
                }
            } else if (attr == R.styleable.CollageSmoothSeekBar_collage_seconderyBackground) {
                mSecondaryDrawable = a.getDrawable(attr);
                if (mSecondaryDrawable != null) {
                    mSecondaryDrawable.setBounds(0, 0, mSecondaryDrawable.getIntrinsicWidth(),
                            mSecondaryDrawable.getIntrinsicHeight());
                    mSecondaryDrawable.setState(View.ENABLED_STATE_SET);
                }
            } else if (attr == R.styleable.CollageSmoothSeekBar_collage_midPointMarker) {
                mMidPointMarker = a.getDrawable(attr);
                if (mMidPointMarker != null) {
                    mMidPointMarker.setBounds(0, 0, mMidPointMarker.getIntrinsicWidth(),
                            mMidPointMarker.getIntrinsicHeight());
                    mMidPointMarker.setState(View.ENABLED_STATE_SET);
                }
            } else if (attr == R.styleable.CollageSmoothSeekBar_collage_type) {
                mType = SmoothSeekBarType.valueof(a.getInt(attr, SmoothSeekBarType.LeftStart.getIntValue()));
            } else if (attr == R.styleable.CollageSmoothSeekBar_collage_magniticRange) {
                // The current mMagnetic, already set to the touch slop, is the fallback if the
                // dimension cannot be read.
                mMagnetic = a.getDimensionPixelSize(attr, (int) mMagnetic);
            } else if (attr == R.styleable.CollageSmoothSeekBar_collage_touchDelegateLeft) {
                mTouchDelegatePadding.left = a.getDimensionPixelOffset(attr, mTouchDelegatePadding.left);
            } else if (attr == R.styleable.CollageSmoothSeekBar_collage_touchDelegateTop) {
                mTouchDelegatePadding.top = a.getDimensionPixelOffset(attr, mTouchDelegatePadding.top);
            } else if (attr == R.styleable.CollageSmoothSeekBar_collage_touchDelegateRight) {
                mTouchDelegatePadding.right = a.getDimensionPixelOffset(attr, mTouchDelegatePadding.right);
            } else if (attr == R.styleable.CollageSmoothSeekBar_collage_touchDelegateBottom) {
                mTouchDelegatePadding.bottom = a.getDimensionPixelOffset(attr, mTouchDelegatePadding.bottom);
            }
        }
        a.recycle();

        // The view's own background becomes the track drawable, and is removed from the view so
        // that View does not also draw it stretched across the bounds.
        mBackground = getBackground();
        setBackground(null);

        // The animator is bound to this view; the listener gets animation updates, and onDraw
        // drives the frames through computeAnimation.
        mAnimator = new InterpolateAnimator(this);
        mAnimator.setDuration(mAnimationDuration);
        mAnimator.setOnAnimationUpdateListener(new SmoothSeekBarAnimationListener(this));
    }

    /**
     * Desired size is the sum of the background and thumb intrinsic sizes in each direction.
     * AT_MOST caps it, EXACTLY replaces it, and UNSPECIFIED keeps it. Example: a 300×4 track and a
     * 24×24 thumb want 324×28; under AT_MOST 200 wide the width becomes 200.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSpecode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightSpecode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;
        int height = 0;
        width += mBackground == null ? 0 : mBackground.getIntrinsicWidth();
        width += mThumb == null ? 0 : mThumb.getIntrinsicWidth();
        height += mBackground == null ? 0 : mBackground.getIntrinsicHeight();
        height += mThumb == null ? 0 : mThumb.getIntrinsicHeight();
        switch (widthSpecode) {
            case MeasureSpec.AT_MOST:
                width = width < widthSpecSize ? width : widthSpecSize;
                break;
            case MeasureSpec.EXACTLY:
                width = widthSpecSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            default:
                width = 0;
                break;
        }

        switch (heightSpecode) {
            case MeasureSpec.AT_MOST:
                height = height < heightSpecSize ? height : heightSpecSize;
                break;
            case MeasureSpec.EXACTLY:
                height = heightSpecSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            default:
                height = 0;
                break;
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Set max, keeping the current progress percent.
     *
     * @param max new max value.
     */
    public final void setMax(float max) {
        setMinMax(mMin, max);
    }

    /**
     * Set min, keeping the current progress percent.
     *
     * @param min new min value.
     */
    public final void setMin(float min) {
        setMinMax(min, mMax);
    }

    /**
     * Set min max, keeping the current progress percent.
     *
     * @param min new min value.
     * @param max new max value.
     */
    public final void setMinMax(float min, float max) {
        mMin = min;
        mMax = max;
        // Turns the current fraction into a value in the new range and back, so the fraction stays
        // the same. Example: fraction 0.25 with new range 0..200 gives 50, which maps back to
        // 0.25. The animation is then restarted toward it.
        updatePercentFromValue(mProgress * (max - min) + min, min, max);
        mAnimator.startAnimation();
    }

    /**
     * Get current progress.
     *
     * @return current progress.
     */
    public final float getProgress() {
        return LogTextBuilderUtils.scaledDelta(mMax, mMin, mProgress, mMin);
    }

    /**
     * Get progress in percentage.
     *
     * @return current progress in percent.
     */
    public final float getProgressPercent() {
        return mProgress;
    }

    /**
     * Get raw progress.
     *
     * @return raw progress.
     */
    public float getRawProgress() {
        return LogTextBuilderUtils.scaledDelta(mMax, mMin, mRealProgress, mMin);
    }

    /**
     * Get real progress in percent.
     *
     * @return real progress.
     */
    public float getRawProgressPercent() {
        return mRealProgress;
    }

    /**
     * Get min value of SeekBar.
     *
     * @return min value.
     */
    public final float getMin() {
        return mMin;
    }

    /**
     * get Max value of SeekBar.
     *
     * @return max value.
     */
    public final float getMax() {
        return mMax;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Locked on this view, the same monitor as any other synchronized instance method of the
        // view.
        synchronized (this) {
            int startX = getPaddingStart();
            int startY = 0;
            int height = getHeight();
            int availableWidth = getWidth() - getPaddingStart() - getPaddingEnd();
            int availableHeight = height;
            int thumbWidth = mThumb == null ? 0 : mThumb.getIntrinsicWidth();
            int thumbHeight = mThumb == null ? 0 : mThumb.getIntrinsicHeight();
            int midMarkWidth = mMidPointMarker == null ? 0 : mMidPointMarker.getIntrinsicWidth();
            int midMarkHeight = mMidPointMarker == null ? 0 : mMidPointMarker.getIntrinsicHeight();

            // Advances the animator one step; while it reports it is still running, another frame
            // is requested so the thumb keeps moving.
            if (mAnimator.computeAnimation()) {
                invalidate();
            }

            mRealProgress = mAnimator.getCurrentValue();
            float thumbCenter = 0;
            if (mTouchLocationAtStart) {
                thumbCenter = startX + mRealProgress * (availableWidth - thumbWidth);
                thumbWidth = 0;
            } else {
                // Without the start anchoring, the position is the fraction times the usable
                // track, moved left by half a thumb width.
                thumbCenter = mRealProgress * (availableWidth - thumbWidth) + startX - (thumbWidth / 2.0f + startX);
            }

            if (mBackground != null) {
                // The track is narrowed by the thumb width and shifted right by half of it. The
                // width is restored right after, so the fill, marker and thumb below use the full
                // available width.
                availableWidth = availableWidth - thumbWidth;
                mBackground.setBounds(0, 0, (int) availableWidth, mBackground.getIntrinsicHeight());
                canvas.save();
                availableWidth = availableWidth + thumbWidth;
                canvas.translate(startX + thumbWidth / 2.0f, startY + (availableHeight - mBackground.getIntrinsicHeight()) / 2.0f);
                mBackground.draw(canvas);
                canvas.restore();
            }

            // The fill is drawn only when a track exists. It uses the track's translation and is
            // centred vertically by the track's height, not its own.
            if (mSecondaryDrawable != null && mBackground != null) {
                int left = 0;
                int right = 0;
                int top = 0;
                int bottom = 0;
                // Fill end point measured from the translated origin; each type below picks the
                // span between it and a track end or the middle.
                float leftPoint = thumbCenter + thumbWidth / 2.0f;
                float middlePoint = availableWidth * 0.5f;
                top = 0;
                bottom = mSecondaryDrawable.getIntrinsicHeight();
                switch (mType) {
                    case LeftStart: {
                        left = 0;
                        right = (int) leftPoint;
                    } break;
                    case RightStart: {
                        left = (int) leftPoint;
                        right = availableWidth;
                    } break;
                    // The fill always runs between the thumb point and the centre, whichever side
                    // the thumb is on. Example: with a 300 px track the middle is 150; a point of
                    // 100 gives 100..150, and 200 gives 150..200.
                    case MiddleRadiation: {
                        if ((int) leftPoint <= middlePoint) {
                            left = (int) leftPoint;
                            right = (int) middlePoint;
                        } else {
                            left = (int) middlePoint;
                            right = (int) leftPoint;
                        }
                    } break;
                    default: {
                    } break;
                }

                mSecondaryDrawable.setBounds(left, top, right, bottom);
                canvas.save();
                canvas.translate(startX + thumbWidth / 2.0f, startY + (availableHeight - mBackground.getIntrinsicHeight()) / 2.0f);
                mSecondaryDrawable.draw(canvas);
                canvas.restore();
            }

            // The marker is centred both ways in the full available width, independent of the
            // progress.
            if (mMidPointMarker != null) {
                mMidPointMarker.setBounds(0, 0, (int) midMarkWidth, (int) midMarkHeight);
                canvas.save();
                canvas.translate(startX + (availableWidth - midMarkWidth) / 2.0f, startY + (availableHeight - midMarkHeight) / 2.0f);
                mMidPointMarker.draw(canvas);
                canvas.restore();
            }

            // The thumb is drawn last and its translation is not restored, since nothing else is
            // drawn on this canvas afterwards.
            if (mThumb != null) {
                canvas.translate(LogAndStringHelper.sumScaledValues(thumbWidth, 2.0f, startX, thumbCenter), startY + (availableHeight - thumbHeight) / 2.0f);
                mThumb.draw(canvas);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a real change in position or size rebuilds the delegate.
        if (changed) {
            View parent = (View) getParent();
            if (parent != null) {
                // Posted to the parent so the hit rect is read after this layout pass has set the
                // view's final bounds.
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        // getHitRect gives the bounds in the parent's coordinates, which is what a
                        // touch delegate installed on the parent expects; each side is then pushed
                        // out by its padding.
                        Rect rect = new Rect();
                        SmoothSeekBar.this.getHitRect(rect);
                        rect.top -= mTouchDelegatePadding.top;
                        rect.left -= mTouchDelegatePadding.left;
                        rect.right += mTouchDelegatePadding.right;
                        rect.bottom += mTouchDelegatePadding.bottom;
                        SmoothSeekBarTouchDelegate delegate = new SmoothSeekBarTouchDelegate(rect, SmoothSeekBar.this);
                        Class viewClass = View.class;
                        ViewParent parent = SmoothSeekBar.this.getParent();
                        // Installing the delegate replaces whatever touch delegate the parent had,
                        // so only one such bar per parent gets the widened area.
                        if (viewClass.isInstance(parent)) {
                            ((View) parent).setTouchDelegate(delegate);
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false and so consumes no events; the tracker is not touched.
        if (!isEnabled()) {
            return false;
        }

        boolean magneticToCenter = false;
        // The tracker lives from the first event of a gesture until release or cancel, where it is
        // recycled and set to null.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        float x = event.getX();
        // For MiddleRadiation, a touch close to the track centre snaps to it. Example: width 332
        // with 16 px padding on each side gives a centre of 166; with an 8 px radius, x between
        // 158 and 174 becomes 166.
        if (mType == SmoothSeekBarType.MiddleRadiation) {
            float center = getPaddingStart() + (getWidth() - getPaddingStart() - getPaddingEnd()) * 0.5f;
            boolean magneticToMiddle = Math.abs(x - center) < mMagnetic;
            if (magneticToMiddle) {
                x = center;
                magneticToCenter = true;
            }
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (mThumb != null) {
                    mThumb.setState(View.ENABLED_STATE_SET);
                    // Velocity is in pixels per second because of the 1000 ms unit.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float xVel = mVelocityTracker.getXVelocity();
                    seekToTouchX(x);
                    // The fling is skipped when the last move was in the middle snap zone, so a
                    // snapped thumb stays centred.
                    if (!mInMagnetic) {
                        // The fling adds velocity × half of (duration/2000 s) to x. Example: 250
                        // ms gives 0.125; at 800 px/s the target moves 800 × 0.5 × 0.125 = 50 px
                        // further.
                        float duration = mAnimator.getDuration() / 2000.0f;
                        float seekto = x + (xVel / duration) * 0.5f * duration * duration;
                        seekToTouchX(seekto);
                    }
                    mAnimator.startAnimation();
                }
                if (mOnSeekbarChangedListener != null) {
                    mOnSeekbarChangedListener.onStopTrackingTouch(this);
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            } break;
            case MotionEvent.ACTION_DOWN: {
                // A down with no thumb neither seeks nor notifies, because seekToTouchX reads the
                // thumb's width.
                if (mThumb != null) {
                    ViewParent parent = getParent();
                    if (parent != null) {
                        // Stops parents such as scrolling containers from taking the gesture once
                        // the thumb is touched.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    mThumb.setState(View.PRESSED_ENABLED_STATE_SET);
                    mDownX = x;
                    mMoveX = x;
                    mIsMoved = false;
                    seekToTouchX(x);
                    mAnimator.startAnimation();
                    if (mOnSeekbarChangedListener != null) {
                        mOnSeekbarChangedListener.onStartTrackingTouch(this);
                    }
                }
                // Cleared even when there is no thumb, so a stale snap state never blocks the next
                // fling.
                mInMagnetic = false;
            } break;
            case MotionEvent.ACTION_MOVE: {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }


                // 50 px from the down point switches the drag into direct mode for the rest of the
                // gesture.
                if (mSmoothEnable && Math.abs(x - mDownX) > 50) {
                    mIsMoved = true;
                }
                if (mThumb != null) {
                    seekToTouchX(x);
                    // A jump of more than 50 px since the previous move restarts the eased
                    // animation toward the new target.
                    if (Math.abs(x - mMoveX) > 50) {
                        mAnimator.startAnimation();
                    }
                    // In direct mode the animator is finished and its update event fired, so the
                    // drawn and raw progress follow the finger without easing.
                    if (mSmoothEnable && mIsMoved) {
                        mAnimator.forceFinish();
                        mAnimator.fireAnimationUpdateEvent();
                    }
                }
                if (mOnSeekbarChangedListener != null) {
                    // The listener gets the target fraction on every move, even with no thumb, in
                    // which case that fraction is unchanged.
                    mOnSeekbarChangedListener.onProgressChanged(this, getProgressPercent(), getProgress(), true);
                }
                // mInMagnetic is updated last, so the release reads the snap state of the last
                // move.
                mMoveX = x;
                mInMagnetic = magneticToCenter;
            } break;
            default:
                break;
        }
        return true;
    }

    /**
     * Set the animation duration of seek bar.
     *
     * @param duration animation duration.
     */
    public void setAnimationDuration(long duration) {
        mAnimationDuration = duration;
        mAnimator.setDuration(mAnimationDuration);
    }

    public final void updatePercentFromValue(float value, float min, float max) {
        // Maps a value to its fraction and clamps it. Example: range -100..100 and value 50 give
        // 150/200 = 0.75; values outside the range become 0 or 1. The animator only gets the new
        // target; callers start it.
        mProgress = (value - min) / (max - min);
        mProgress = mProgress < 0 ? 0 : (mProgress > 1 ? 1 : mProgress);
        mAnimator.setDuration(mAnimationDuration);
        mAnimator.setValue(mProgress);
    }

    public final void seekToTouchX(float centerX) {
        // Holds half the thumb width: the thumb centre can travel only between the padding plus a
        // half-thumb at each end.
        float thumbWidth = (float) mThumb.getIntrinsicWidth() / 2.0f;
        float progressStart = (float) getPaddingStart() + thumbWidth;
        // The fraction is the distance from the leftmost thumb centre divided by the length of the
        // centre's travel. Example: width 332, padding 16, thumb 24 gives a start of 28 and a
        // length of 332 − 16 − 12 − 28 = 276, so x = 166 gives 138/276 = 0.5.
        mProgress = (centerX - progressStart) / ((float) (getWidth() - getPaddingEnd()) - thumbWidth - progressStart);
        mProgress = mProgress < 0 ? 0 : (mProgress > 1 ? 1 : mProgress);
        mAnimator.setDuration(mAnimationDuration);
        mAnimator.setValue(mProgress);
    }

    public final void setClampedPercent(float percent) {
        // Only clamps the fraction and sets it as the animator's target; no animation is started
        // and no listener is called.
        mProgress = percent < 0 ? 0 : (percent > 1 ? 1 : percent);
        mAnimator.setDuration(mAnimationDuration);
        mAnimator.setValue(mProgress);
    }

    /**
     * Set up seek bar changed listener.
     *
     * @param listener listener to re-register.
     */
    public void setOnSeekBarChangedListener(OnSeekBarChangedListener listener) {
        mOnSeekbarChangedListener = listener;
    }

    /**
     * Update progress from the float value.
     *
     * @param progress new progress.
     */
    public final void setProgress(float progress) {
        // The unclamped fraction written here is overwritten at once by the clamped one from
        // updatePercentFromValue.
        mProgress = (progress - mMin) / (mMax - mMin);
        updatePercentFromValue(progress, mMin, mMax);
        mAnimator.startAnimation();
        // Programmatic changes send a full start, change and stop sequence with fromUser false, so
        // listeners can treat them like a finished drag.
        if (mOnSeekbarChangedListener != null) {
            mOnSeekbarChangedListener.onStartTrackingTouch(this);
            mOnSeekbarChangedListener.onProgressChanged(this, mProgress, getProgress(), false);
            mOnSeekbarChangedListener.onStopTrackingTouch(this);
        }
    }

    /**
     * Update progress from the float value.
     *
     * @param progress new progress.
     */
    public final void setProgress(float progress, boolean needCallback) {
        // The flag is stored after the one-argument overload has already made its listener calls.
        setProgress(progress);
        mNeedNotifyCallback = needCallback;
    }

    /**
     * Update progress from the percent between [0, 1].
     *
     * @param progressPercent new progress.
     */
    public final void setProgressPercent(float progressPercent) {
        // Overwritten at once by the clamped fraction; callbacks then report the clamped value.
        mProgress = progressPercent;
        setClampedPercent(progressPercent);
        mAnimator.startAnimation();
        if (mOnSeekbarChangedListener != null) {
            mOnSeekbarChangedListener.onStartTrackingTouch(this);
            mOnSeekbarChangedListener.onProgressChanged(this, mProgress, getProgress(), false);
            mOnSeekbarChangedListener.onStopTrackingTouch(this);
        }
    }

    /**
     * Update progress from the percent between [0, 1].
     *
     * @param progressPercent new progress.
     */
    public final void setProgressPercentWithCallback(float progressPercent) {
        // Starts and then finishes the animation at once, so the new fraction shows without
        // easing; the listener is not called here.
        mProgress = progressPercent;
        setClampedPercent(progressPercent);
        mAnimator.startAnimation();
        mAnimator.forceFinish();
        mNeedNotifyCallback = true;
    }

    /**
     * Abort the seek bar rolling animation.
     */
    public final void abortAnimation() {
        // Finishes any running animation at once, with no listener call.
        mAnimator.forceFinish();
    }
}
