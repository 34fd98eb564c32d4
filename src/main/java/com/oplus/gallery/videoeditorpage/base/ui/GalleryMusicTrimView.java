/*
 * Draws a horizontal music track whose highlighted span between two draggable handles marks the
 * trimmed range, plus a playback marker, and reports handle drags to a TrimMusicChangeListener as
 * ratios of the track width. setTrimStatus stores the duration and trim ratios, onLayout turns the
 * ratios into pixel positions inside the padded track, onTouchEvent moves one handle at a time
 * while keeping a minimum trimmed span, and onDraw renders the result. A press animator widens the
 * trimmed line once per drag and a release animator narrows it back. TrimAccessibilityHelper
 * exposes the two handles as virtual views 1000 and 1001 that share the same position fields.
 */
package com.oplus.gallery.videoeditorpage.base.ui;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.MusicTrimAnimatorListener;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.R;

import java.util.List;

/**
 * Horizontal coordinates kept in fields are measured from the left edge of the track, which starts
 * mPadding pixels in from the view's left edge; drawing and hit testing add or subtract mPadding
 * to match.
 */
public class GalleryMusicTrimView extends View {
    public static final int DEFAULT_VALUE = 0;
    private static final String TAG = "GalleryMusicTrimView";

    public Paint mLinePaint;
    public Paint mTrimPaint;
    public Rect mSeekPosRect;
    public Rect mPosBitmapRect;
    public Bitmap mSeekPosBitmap;
    public Bitmap mPosNormalBitmap;
    public Bitmap mPosPressedBitmap;
    public TrimMusicChangeListener mListener;
    /**
     * Handle positions in track pixels; dragging clamps them to 0..mWidth with at least
     * mMinTrimWidth between them, and onDraw skips everything while either is negative.
     */
    public float mLeftPos = 0f;
    public float mRightPos = 0f;
    /**
     * Playback marker position in track pixels, set from a ratio of mWidth or from the left handle
     * when a drag ends.
     */
    public int mCurrentPos = 0;
    /**
     * Trim ratios last given to setTrimStatus; -1 means none was given, so onLayout spans the
     * whole track.
     */
    public float mLeftRatio = -1f;
    public float mRightRatio = -1f;
    /**
     * Track width (the view width less mPadding on both sides) and view height; both stay 0 until
     * the first changed layout.
     */
    public int mWidth = 0;
    public int mHeight = 0;
    /**
     * Smallest allowed distance between the handles in pixels, derived in onLayout from mDuration.
     */
    public int mMinTrimWidth;
    public int mSeekLineWidth;
    public int mNormalLineWidth;
    public int mExpandedLineWidth;
    /**
     * Stroke width of the trimmed segment, driven between mSeekLineWidth and mExpandedLineWidth by
     * the press and release animators.
     */
    public int mCurrentLineWidth;
    public int mLineHeight;
    /**
     * Vertical extent of the handle line used for accessibility bounds, centered on the view in
     * onLayout.
     */
    public float mLineStartY;
    public float mLineEndY;
    /**
     * Track x of the ACTION_DOWN that began the gesture, used to ignore moves of 1 pixel or less.
     */
    public float mActionDownX = 0f;
    public int mPadding;
    /**
     * The hit window reaches mTouchGap * 2 to each side of a handle.
     */
    public int mTouchGap;
    /**
     * Which handle the current gesture drags; at most one stays true once ACTION_DOWN resolves
     * overlaps.
     */
    public boolean mTouchLeft = false;
    public boolean mTouchRight = false;
    public boolean mSeekPosVisible = true;
    public long mDuration;
    public AnimatorSet mAnimatorSet = new AnimatorSet();
    public Interpolator mAnimInterpolator = PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1.0f);
    /**
     * Scheduled is set on ACTION_DOWN when a handle is grabbed and consumed by the first real
     * move; running then lets the release animation play once on lift or cancel.
     */
    public boolean mPressAnimationScheduled = false;
    public boolean mPressAnimationRunning = false;
    public TrimAccessibilityHelper mTrimAccessibilityHelper;

    public GalleryMusicTrimView(Context context) {
        super(context);
        initResources();
    }

    public GalleryMusicTrimView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initResources();
    }

    public GalleryMusicTrimView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initResources();
    }

    public GalleryMusicTrimView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        initResources();
    }

    /**
     * Called from every constructor, so resources, paints, bitmaps and the press animator exist
     * before any layout, draw or touch.
     */
    public final void initResources() {
        mTrimAccessibilityHelper = new TrimAccessibilityHelper(this);
        // Promoting AUTO to YES keeps the view reported to accessibility services so the helper's
        // virtual handles can be explored.
        if (getImportantForAccessibility() ==
                IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
        int dimensionPixelSize = getResources().getDimensionPixelSize(
                R.dimen.video_editor_trim_seek_line_width);
        mSeekLineWidth = dimensionPixelSize;
        mCurrentLineWidth = dimensionPixelSize;
        mNormalLineWidth = getResources()
                .getDimensionPixelSize(R.dimen.video_editor_trim_normal_line_width);
        mLineHeight = getResources().getDimensionPixelSize(R.dimen.video_editor_trim_pos_line_height);
        mTouchGap = getResources().getDimensionPixelSize(R.dimen.video_editor_trim_touch_gap);
        mPadding = getResources().getDimensionPixelSize(R.dimen.video_editor_music_trim_padding);
        ColorStateList colorStateList = getResources().getColorStateList(
                com.support.control.R.color.coui_seekbar_background_selector, getContext().getTheme());
        int seekBarBackgroundNormalColor = getContext().getColor(
                com.support.control.R.color.coui_seekbar_background_color_normal);
        if (colorStateList != null) {
            // Resolves the selector against the drawable state at construction time, falling back
            // to the plain normal color when the state has no entry.
            seekBarBackgroundNormalColor = colorStateList.getColorForState(getDrawableState(), seekBarBackgroundNormalColor);
        }
        Paint paint = new Paint();
        mLinePaint = paint;
        paint.setStrokeWidth(mNormalLineWidth);
        mLinePaint.setColor(seekBarBackgroundNormalColor);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        Paint paint2 = new Paint();
        mTrimPaint = paint2;
        paint2.setColor(COUIContextUtil.getAttrColor(getContext(),
                com.oplus.gallery.foundation.ui.R.attr.gColorPrimary,
                R.color.videoeditor_video_editor_theme_red));
        mTrimPaint.setAntiAlias(true);
        Bitmap decodeResource = BitmapFactory.decodeResource(getResources(),
                R.drawable.videoeditor_video_editor_music_trim_seek_pos);
        mSeekPosBitmap = decodeResource;
        mSeekPosRect = new Rect(0, 0, decodeResource.getWidth(), mSeekPosBitmap.getHeight());
        mPosNormalBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.videoeditor_video_editor_music_trim_pos_normal);
        Bitmap decodeResource2 = BitmapFactory.decodeResource(getResources(),
                R.drawable.videoeditor_video_editor_music_trim_pos_pressed);
        mPosPressedBitmap = decodeResource2;
        // The expanded stroke is half the pressed handle bitmap width but never thinner than the
        // seek line; for example a 40 px bitmap and a 6 px seek line give 20 px.
        mExpandedLineWidth = Math.max(decodeResource2.getWidth() / 2, mSeekLineWidth);
        mPosBitmapRect = new Rect(0, 0, mPosPressedBitmap.getWidth(), mPosPressedBitmap.getHeight());
        mAnimatorSet.setInterpolator(mAnimInterpolator);
        // ofInt copies both ints now, so this reusable animator always runs from the
        // construction-time line width to the expanded width, whatever width the line has when it
        // is restarted.
        ValueAnimator ofInt = ValueAnimator.ofInt(mCurrentLineWidth, mExpandedLineWidth);
        ofInt.setDuration(183L);
        // Animation updates are handed to MusicTrimAnimatorListener with this view and the tag 1;
        // the release animator uses tag 0.
        ofInt.addUpdateListener(
                new MusicTrimAnimatorListener(GalleryMusicTrimView.this, 1));
        mAnimatorSet.play(ofInt);
    }

    /**
     * Plays only if a press animation was started in this gesture, so a tap that never moved a
     * handle causes no narrowing animation.
     */
    public final void startReleaseAnimation() {
        if (mPressAnimationRunning) {
            mPressAnimationRunning = false;
            if (mAnimatorSet.isRunning()) {
                mAnimatorSet.cancel();
            }
            // A fresh set is built each time because it must start from the live
            // mCurrentLineWidth, which may be mid-animation after the cancel above.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(mAnimInterpolator);
            ValueAnimator ofInt = ValueAnimator.ofInt(mCurrentLineWidth, mSeekLineWidth);
            ofInt.setDuration(183L);
            ofInt.addUpdateListener(
                    new MusicTrimAnimatorListener(GalleryMusicTrimView.this, 0));
            animatorSet.play(ofInt);
            animatorSet.start();
        }
    }

    /**
     * The scheduled flag is cleared first, so repeated ACTION_MOVE events start the press
     * animation only once per drag.
     */
    public final void startPressAnimation() {
        if (mPressAnimationScheduled) {
            mPressAnimationScheduled = false;
            mPressAnimationRunning = true;
            if (mAnimatorSet.isRunning()) {
                mAnimatorSet.cancel();
            }
            mAnimatorSet.start();
        }
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent motionEvent) {
        // The accessibility helper sees hover events first so touch exploration lands on the
        // virtual handles; unhandled or helper-less events go to the default View handling.
        TrimAccessibilityHelper trimAccessibilityHelper = mTrimAccessibilityHelper;
        if (trimAccessibilityHelper == null) {
            return super.dispatchHoverEvent(motionEvent);
        }
        if (trimAccessibilityHelper.dispatchHoverEvent(motionEvent)) {
            GLog.d(TAG, "dispatchHoverEvent()");
            return true;
        }
        return super.dispatchHoverEvent(motionEvent);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Negative positions arise, for example, when setTrimStatus is given negative ratios;
        // nothing, not even the base track, is drawn then.
        if (mLeftPos < 0f || mRightPos < 0f) {
            return;
        }
        float padding = mPadding;
        // The full track is drawn first in the background color, then the trimmed span over it,
        // both centered vertically and shifted right by mPadding.
        canvas.drawLine(0.0f + padding, mHeight / 2f, mWidth + padding, mHeight / 2f, mLinePaint);
        mTrimPaint.setStrokeWidth(mCurrentLineWidth);
        float leftPos = mLeftPos;
        int trimPadding = mPadding;
        canvas.drawLine(leftPos + trimPadding, mHeight / 2f, mRightPos + trimPadding, mHeight / 2f, mTrimPaint);
        // The playback marker is hidden while a handle is held; its bitmap keeps its width, is
        // stretched to the full view height and is centered on mCurrentPos.
        if (mSeekPosVisible) {
            Rect rect = new Rect((mCurrentPos - (mSeekPosBitmap.getWidth() / 2)) + mPadding, 0,
                    mCurrentPos + (mSeekPosBitmap.getWidth() / 2) + mPadding, mHeight);
            canvas.drawBitmap(mSeekPosBitmap, mSeekPosRect, rect, null);
        }
        // Both handle rectangles use the pressed bitmap's width and source rect, so the normal
        // bitmap is drawn as if it had the pressed bitmap's size; each rectangle is centered on
        // its handle and spans the full height.
        Rect rect2 = new Rect((((int) mLeftPos) - (mPosPressedBitmap.getWidth() / 2)) + mPadding, 0,
                (((int) mLeftPos) + (mPosPressedBitmap.getWidth() / 2)) + mPadding, mHeight);
        if (mTouchLeft) {
            canvas.drawBitmap(mPosPressedBitmap, mPosBitmapRect, rect2, null);
        } else {
            canvas.drawBitmap(mPosNormalBitmap, mPosBitmapRect, rect2, null);
        }
        Rect rect3 = new Rect((((int) mRightPos) - (mPosPressedBitmap.getWidth() / 2)) + mPadding, 0,
                (((int) mRightPos) + (mPosPressedBitmap.getWidth() / 2)) + mPadding, mHeight);
        if (mTouchRight) {
            canvas.drawBitmap(mPosPressedBitmap, mPosBitmapRect, rect3, null);
        } else {
            canvas.drawBitmap(mPosNormalBitmap, mPosBitmapRect, rect3, null);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Positions are recomputed only on a real size change. Example: a 700 px wide view with 50
        // px padding gives mWidth 600, and ratios 0.25 and 0.75 put the handles at 150 and 450.
        if (changed) {
            mWidth = getWidth() - (mPadding * 2);
            mHeight = getHeight();
            // Example: height 100 and line height 40 give a band from 30 to 70.
            mLineStartY = (mHeight - mLineHeight) / 2f;
            mLineEndY = mHeight - mLineStartY;
            if (mLeftRatio < 0f || mRightRatio < 0f) {
                mLeftPos = 0f;
                mRightPos = mWidth;
            } else if (!mTouchLeft && !mTouchRight) {
                mLeftPos = mWidth * mLeftRatio;
                mRightPos = mWidth * mRightRatio;
            }
            if (mDuration > 0) {
                // The trimmed range covers at least 3000 ms
                mMinTrimWidth = (int) Math.ceil((3000f / ((float) mDuration)) * mWidth);
            }
            // Covers very long tracks, where the span computed above is tiny, and a zero duration,
            // where it is never computed, by keeping at least one seek line width.
            if (mMinTrimWidth < mSeekLineWidth) {
                mMinTrimWidth = mSeekLineWidth;
            }
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("initViewWidth() mWidth:")
                    .append(mWidth).append(" mHeight:").append(mHeight).append(" mLineStartY:")
                    .append(mLineStartY).append(" mLineEndY:").append(mLineEndY).toString());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Converting to track coordinates here lets the comparisons below use the same space as
        // mLeftPos and mRightPos.
        float x = motionEvent.getX() - mPadding;
        int action = motionEvent.getAction();
        // Actions 0, 1, 2 and 3 are ACTION_DOWN, ACTION_UP, ACTION_MOVE and ACTION_CANCEL; any
        // other action, such as a secondary pointer event, is consumed with no effect.
        if (action != 0) {
            if (action != 1) {
                if (action != 2) {
                    if (action != 3) {
                        return true;
                    }
                    // Cancel resets the gesture like a lift but reports nothing to the listener
                    // and leaves the playback marker where it was.
                    mTouchLeft = false;
                    mTouchRight = false;
                    mSeekPosVisible = true;
                    setPressed(false);
                    invalidate();
                    startReleaseAnimation();
                    return true;
                }
                LogStringHelper.appendBooleanAndLogDebug(
                        CommonUtils.Companion.formatFloat("ACTION_MOVE  eventX:", x, " mTouchLeft:")
                                .append(mTouchLeft).append(" mTouchRight:"),
                        mTouchRight, TAG);
                // The threshold is measured against the down point, not the previous move, so once
                // the finger has left that 1 px band every move is applied.
                if (Math.abs(x - mActionDownX) <= 1) {
                    return true;
                }
                if (mTouchLeft) {
                    GLog.d(TAG, "ACTION_MOVE  mTouchLeft");
                    // Example with mRightPos 500 and mMinTrimWidth 60: x 470 clamps the left
                    // handle to 440, x -5 clamps it to 0, and x 300 is used as is.
                    if (x <= 0f) {
                        mLeftPos = 0f;
                    } else if (x >= mRightPos - mMinTrimWidth) {
                        mLeftPos = mRightPos - mMinTrimWidth;
                    } else {
                        mLeftPos = x;
                    }
                    invalidate();
                    TrimMusicChangeListener trimMusicChangeListener = mListener;
                    if (trimMusicChangeListener != null) {
                        // The side that did not move is reported as -1 so the listener can tell
                        // which handle changed.
                        trimMusicChangeListener.onTrimChange(mLeftPos / mWidth, -1f);
                    }
                    startPressAnimation();
                    return true;
                } else if (!mTouchRight) {
                    return true;
                } else {
                    GLog.d(TAG, "ACTION_MOVE  mTouchRight");
                    // The minimum-span clamp is checked before the track end, so the minimum span
                    // takes priority when both apply.
                    if (x <= mLeftPos + mMinTrimWidth) {
                        mRightPos = mLeftPos + mMinTrimWidth;
                    } else if (x >= mWidth) {
                        mRightPos = mWidth;
                    } else {
                        mRightPos = x;
                    }
                    invalidate();
                    TrimMusicChangeListener trimMusicChangeListener2 = mListener;
                    if (trimMusicChangeListener2 != null) {
                        trimMusicChangeListener2.onTrimChange(-1f, mRightPos / mWidth);
                    }
                    startPressAnimation();
                    return true;
                }
            } else {
                // Lifting ends the gesture, so the parent may again intercept the touches it was
                // barred from on ACTION_DOWN.
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                if (mTouchLeft || mTouchRight) {
                    // After a drag the playback marker jumps to the left handle, and onTrimFinish
                    // receives true only when the right handle was the one dragged.
                    mCurrentPos = (int) mLeftPos;
                    TrimMusicChangeListener trimMusicChangeListener3 = mListener;
                    if (trimMusicChangeListener3 != null) {
                        trimMusicChangeListener3.onTrimFinish(mTouchRight);
                    }
                }
                mTouchLeft = false;
                mTouchRight = false;
                mSeekPosVisible = true;
                setPressed(false);
                invalidate();
                startReleaseAnimation();
                return true;
            }
        } else {
            mActionDownX = x;
            LogFormatUtils.logIntMessage(LogMessageBuilder.newLogBuilder("ACTION_DOWN mActionDownX:")
                            .append(mActionDownX).append(" mTouchGap:"), mTouchGap, TAG);
            // Example with mTouchGap 10 and mLeftPos 100: a down at any x strictly between 80 and
            // 120 grabs the left handle.
            if (mLeftPos >= 0f && mActionDownX > (mLeftPos - (mTouchGap * 2)) && mActionDownX < (mLeftPos + (mTouchGap * 2))) {
                mTouchLeft = true;
                mSeekPosVisible = false;
                setPressed(true);
                invalidate();
            }
            if (mRightPos >= 0f && mActionDownX > (mRightPos - (mTouchGap * 2))
                    && mActionDownX < (mRightPos + (mTouchGap * 2))) {
                mTouchRight = true;
                mSeekPosVisible = false;
                setPressed(true);
            }
            // When the handles are close enough that both windows contain the touch, the nearer
            // handle wins and ties go to the left one.
            if (mTouchLeft && mTouchRight) {
                if (Math.abs(mActionDownX - mLeftPos) <= Math.abs(mActionDownX - mRightPos)) {
                    mTouchRight = false;
                } else {
                    mTouchLeft = false;
                }
                invalidate();
            } else if (mTouchLeft || mTouchRight) {
                invalidate();
            }
            // Only a grab schedules the press animation, while the parent, when present, is always
            // told not to intercept, so the view keeps the whole gesture even when no handle was
            // hit.
            mPressAnimationScheduled = mTouchLeft || mTouchRight;
            ViewParent parent2 = getParent();
            if (parent2 != null) {
                parent2.requestDisallowInterceptTouchEvent(true);
                return true;
            }
            return true;
        }
    }

    /**
     * Puts the handles at the track ends and the marker at the start, without touching the stored
     * ratios or redrawing.
     */
    public void resetTrimStatus() {
        mLeftPos = 0f;
        mRightPos = mWidth;
        mCurrentPos = 0;
    }

    public void setSlowMotionChangeListener(TrimMusicChangeListener trimMusicChangeListener) {
        mListener = trimMusicChangeListener;
    }

    /**
     * Ratios are stored so onLayout can redo the positions later; before the first layout mWidth
     * is 0, so the pixel positions computed here are all 0 until then. Example: duration 60000,
     * currentPos 15000 and mWidth 600 put the marker at 150.
     */
    public void setTrimStatus(long duration, float leftTrim, float rightTrim, int currentPos) {
        LogFormatUtils.logIntMessage(new StringBuilder().append("Playing->setTrimStatus() duration:").append(duration)
                .append(", leftTrim = ").append(leftTrim).append(", rightTrim = ").append(rightTrim)
                .append(",mWidth->"), mWidth, TAG);
        mDuration = duration;
        mLeftRatio = leftTrim;
        mRightRatio = rightTrim;
        mLeftPos = mWidth * leftTrim;
        mRightPos = mWidth * rightTrim;
        mCurrentPos = (int) (((float) currentPos / (float) duration) * mWidth);
        // postInvalidate rather than invalidate lets this be called off the UI thread.
        postInvalidate();
    }

    /**
     * ratio is a fraction of the track width, so 0.5 on a 600 px track places the marker at 300.
     */
    public void updateCurrentPos(float ratio) {
        mCurrentPos = (int) (mWidth * ratio);
        invalidate();
    }

    /**
     * Builds the spoken text for a handle: a start or end label, then the handle's time and the
     * total duration, each split into minutes and seconds. Example: mLeftPos 150, mWidth 600 and
     * mDuration 200000 ms give 50000 ms, passed as 0 and 50, with the total passed as 3 and 20.
     */
    public static String buildDurationDescription(GalleryMusicTrimView galleryMusicTrimView, int virtualViewId) {
        StringBuilder sb = new StringBuilder();
        int duration = (int) galleryMusicTrimView.mDuration;
        Context context = galleryMusicTrimView.getContext();
        int duration2 = 0;
        // Any other id gets no label and a handle time of 0.
        if (virtualViewId == 1000) {
            sb.append(context.getString(R.string.videoeditor_music_trim_start_description));
            duration2 = (int) ((galleryMusicTrimView.mLeftPos / galleryMusicTrimView.mWidth) * galleryMusicTrimView.mDuration);
        } else if (virtualViewId == 1001) {
            sb.append(context.getString(R.string.videoeditor_music_trim_end_description));
            duration2 = (int) ((galleryMusicTrimView.mRightPos / galleryMusicTrimView.mWidth) * galleryMusicTrimView.mDuration);
        }
        sb.append(context.getResources().getString(R.string.videoeditor_talkback_seek_bar_duration,
                duration2 / 1000 / 60, (duration2 / 1000) % 60, (duration / 1000) / 60, (duration / 1000) % 60));
        return sb.toString();
    }

    /**
     * Trim音乐变化监听
     */
    public interface TrimMusicChangeListener {
        /**
         * In each call exactly one argument is the new ratio of the moved handle and the other is
         * -1.
         */
        void onTrimChange(float leftRatio, float rightRatio);

        /**
         * isRightTrim is true when the drag that just ended moved the right handle.
         */
        void onTrimFinish(boolean isRightTrim);
    }

    /**
     * Virtual view 1000 stands for the left handle and 1001 for the right one; Integer.MIN_VALUE
     * is the helper's invalid id.
     */
    public class TrimAccessibilityHelper extends ExploreByTouchHelper {
        public final View mHostView;

        public TrimAccessibilityHelper(View view) {
            super(view);
            mHostView = view;
        }

        @Override
        public int getVirtualViewAt(float x, float y) {
            int i = Integer.MIN_VALUE;
            // Coordinates are shifted into track space as in onTouchEvent; points outside the
            // measured view return the invalid id.
            float x2 = x - mPadding;
            if (x2 < 0 || y < 0 || x2 > mHostView.getMeasuredWidth() || y > mHostView.getMeasuredHeight()) {
                return i;
            }
            // Uses the same exclusive mTouchGap * 2 windows and nearer-handle tie rule as
            // ACTION_DOWN, so exploration and touch pick the same handle.
            if (mLeftPos < 0 || x2 <= mLeftPos - (mTouchGap * 2)
                    || x2 >= mLeftPos + (mTouchGap * 2)) {
                i = Integer.MIN_VALUE;
            } else {
                i = 1000;
            }
            if (mRightPos >= 0 && x2 > (mRightPos - (mTouchGap * 2))
                    && x2 < (mRightPos + (mTouchGap * 2))) {
                if (i == 1000) {
                    i = Math.abs(x2 - mLeftPos) <= Math.abs(x2 - mRightPos) ? 1000 : 1001;
                } else {
                    i = 1001;
                }
            }
            GLog.d(TAG, "getVirtualViewAt() ACTION_DOWN x:" + x + " touchedId:" + i);
            return i;
        }

        @Override
        public void getVisibleVirtualViews(List<Integer> virtualViewIds) {
            // Both handles are always listed, whatever their positions.
            virtualViewIds.add(1000);
            virtualViewIds.add(1001);
        }

        @Override
        public boolean onPerformActionForVirtualView(int virtualViewId, int action,
                Bundle bundle) {
            // Actions that the base helper does not handle itself are reported as unhandled for
            // either handle.
            return false;
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(view, info);
            // The host node advertises scroll actions, which performAccessibilityAction below
            // accepts.
            info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD);
            info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD);
        }

        @Override
        public boolean performAccessibilityAction(View view, int action, Bundle arguments) {
            if (super.performAccessibilityAction(view, action, arguments)) {
                return true;
            }
            // Scroll actions are only logged and reported as handled; handle positions are not
            // changed.
            switch (action) {
                case AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD:
                    GLog.d(TAG, "performAccessibilityAction() ACTION_SCROLL_FORWARD");
                    return true;
                case AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD:
                    GLog.d(TAG, "performAccessibilityAction() ACTION_SCROLL_BACKWARD");
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent accessibilityEvent) {
            // The invalid id must never reach here, so it fails fast.
            if (virtualViewId == Integer.MIN_VALUE) {
                throw new IllegalArgumentException("Invalid virtual view id");
            }
            accessibilityEvent.setClassName(TrimAccessibilityHelper.class.getName());
            if (virtualViewId == 1000) {
                accessibilityEvent.setContentDescription(buildDurationDescription(GalleryMusicTrimView.this, 1000));
            } else if (virtualViewId == 1001) {
                accessibilityEvent.setContentDescription(buildDurationDescription(GalleryMusicTrimView.this, 1001));
            }
        }

        @Override
        public void onPopulateNodeForVirtualView(int virtualViewId, @NonNull AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
            if (virtualViewId == Integer.MIN_VALUE) {
                throw new IllegalArgumentException("Invalid virtual view id");
            }
            accessibilityNodeInfoCompat.setClassName(TrimAccessibilityHelper.class.getName());
            // Each handle node gets its spoken time, its bounds and the same scroll actions as the
            // host.
            if (virtualViewId == 1000) {
                accessibilityNodeInfoCompat.setContentDescription(buildDurationDescription(GalleryMusicTrimView.this, 1000));
                accessibilityNodeInfoCompat.setBoundsInParent(getItemBounds(virtualViewId));
                accessibilityNodeInfoCompat.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD);
                accessibilityNodeInfoCompat.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD);
            } else if (virtualViewId == 1001) {
                accessibilityNodeInfoCompat.setContentDescription(buildDurationDescription(GalleryMusicTrimView.this, 1001));
                accessibilityNodeInfoCompat.setBoundsInParent(getItemBounds(virtualViewId));
                accessibilityNodeInfoCompat.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD);
                accessibilityNodeInfoCompat.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD);
            }
        }

        /**
         * Bounds are centered on the handle in view coordinates, 2 * mSeekLineWidth wide and
         * spanning mLineStartY to mLineEndY; with mLeftPos 150, mPadding 50 and mSeekLineWidth 6
         * the left handle spans x 194 to 206. Unknown ids give an empty rect.
         */
        public final Rect getItemBounds(int id) {
            Rect rect = new Rect();
            if (id == 1000) {
                int left = (int) mLeftPos + mPadding;
                rect.set(left - mSeekLineWidth, (int) mLineStartY, left + mSeekLineWidth, (int) mLineEndY);
            } else if (id == 1001) {
                int right = (int) mRightPos + mPadding;
                rect.set(right - mSeekLineWidth, (int) mLineStartY, right + mSeekLineWidth, (int) mLineEndY);
            }
            GLog.d(TAG, "getItemBounds() id:" + id + " rect:" + rect);
            return rect;
        }
    }
}
