/*
 * Draws a play-position marker and, when enabled, an effect-position marker over a strip inset by
 * mThumbnailPadding on both sides, and lets the user drag either one. Each marker is kept as a
 * width fraction plus a pixel x; onLayout recomputes the pixel values from the fractions, and the
 * update methods set them from outside. A press picks the effect marker first when it is active
 * and within reach, otherwise the play marker. The play drag reports every move through onSeek,
 * while the effect drag reports its fraction once through onFxChange when the gesture ends.
 */
package com.oplus.gallery.videoeditorpage.video.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.R;

public class GalleryVideoFxTouchView extends View {

    private static final String TAG = "GalleryVideoFxTouchView";

    public Bitmap mPlayPosBitmap;
    public Bitmap mFxPosBitmap;
    public Rect mPlayPosSrcRect;
    public Rect mFxPosSrcRect;
    public int mPlayPosX = 0;
    public int mFxPosX = 0;
    /**
     * Reach for grabbing the play marker on either side of its x. mFxTouchSlop is the full width
     * of the effect hit zone, so the effect reach is half of it.
     */
    public int mTrimTouchSlop;
    public int mFxTouchSlop;
    public float mTouchDownX;
    public float mPlayPosFraction = 0;
    public float mFxFraction = 0;
    public FxChangeListener mFxChangeListener;
    public boolean mDraggingPlayPos = false;
    public boolean mDraggingFx = false;
    public boolean mFxRectIsActive = false;
    public int mWidth = 0;
    public int mThumbnailPadding = 0;
    /**
     * Half the difference between the effect bitmap's width and height; the effect marker may
     * extend this far past either view edge.
     */
    public int mFxOffset = 0;
    public Rect mDrawRect = new Rect();

    public GalleryVideoFxTouchView(Context context) {
        super(context);
        initViews();
    }

    public GalleryVideoFxTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GalleryVideoFxTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        mThumbnailPadding = getResources().getDimensionPixelSize(R.dimen.video_editor_fx_thumbnail_view_padding);
        mPlayPosBitmap =
                BitmapFactory.decodeResource(getResources(), R.drawable.videoeditor_trim_play_pos);
        mPlayPosSrcRect =
                new Rect(0, 0, mPlayPosBitmap.getWidth(), mPlayPosBitmap.getHeight());
        mTrimTouchSlop = getResources().getDimensionPixelSize(
                R.dimen.video_editor_trim_window_width) +
                getResources().getDimensionPixelSize(
                        R.dimen.video_editor_trim_pos_with_window_offset);

        mFxPosBitmap =
                BitmapFactory.decodeResource(getResources(), R.drawable.videoeditor_ic_editor_fx_pos);
        mFxOffset = (mFxPosBitmap.getWidth() - mFxPosBitmap.getHeight()) / 2;
        mFxPosSrcRect =
                new Rect(0, 0, mFxPosBitmap.getWidth(), mFxPosBitmap.getHeight());
        mFxTouchSlop = getResources().getDimensionPixelSize(
                R.dimen.video_editor_fx_window_width) +
                getResources().getDimensionPixelSize(
                        R.dimen.video_editor_fx_pos_with_window_gap);
    }

    /**
     * 更新当前的播放进度
     *
     * @param fraction 当前播放进度
     */
    public void updateCurrentPosition(float fraction, boolean centerNeedFxOffset) {
        mPlayPosFraction = fraction;
        // With centerNeedFxOffset the marker moves left by half the effect slop: fraction 0.5,
        // width 600 and slop 40 give x 300 - 20 = 280.
        mPlayPosX = Math.round(mPlayPosFraction * mWidth
                - ((centerNeedFxOffset) ? mFxTouchSlop / 2 : 0));
        postInvalidate();
    }

    /**
     * 更新当前的特效进度
     *
     * @param fraction 当前特效进度
     */
    public void updateCurrentFx(float fraction) {
        mFxFraction = fraction;
        // Does not invalidate, so the new position shows on the next redraw.
        mFxPosX = Math.round(mFxFraction * mWidth);
    }

    /**
     * 设置特效变化监听
     */
    public void setFxChangeListener(FxChangeListener playStateProvider) {
        mFxChangeListener = playStateProvider;
    }

    /**
     * set the initial fx position from the create position and the video duration
     */
    public void setInitPos(long videoDuration, long createPos) {
        // A zero duration is rejected before dividing, leaving the fraction unchanged.
        if (videoDuration == 0) {
            GLog.e(TAG, "setInitPos() duration == 0");
            return;
        }

        // Only the fraction is set; mFxPosX, which onDraw uses, catches up at the next layout or
        // updateCurrentFx call.
        mFxFraction = (float) createPos / videoDuration;
        postInvalidate();
    }

    /**
     * 是否显示当前的矩形区域
     *
     * @param active true显示可以操作，false显示不可以操作
     */
    public void setFxRectVisible(boolean active) {
        mFxRectIsActive = active;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFxRectIsActive) {
            // The effect bitmap is centred on its x, then shifted back whole if it crosses the
            // allowed bounds. Example: x 0, a 40-wide bitmap, padding 10 and offset 5 give left
            // -10, which moves to -5 with right 35.
            int left = mFxPosX - mFxPosBitmap.getWidth() / 2 + mThumbnailPadding;
            int right = mFxPosX + mFxPosBitmap.getWidth() / 2 + mThumbnailPadding;
            int leftBound = -mFxOffset;
            int rightBound = getWidth() + mFxOffset;
            if (left < leftBound) {
                left = leftBound;
                right = leftBound + mFxPosBitmap.getWidth();
            } else if (right > rightBound) {
                right = rightBound;
                left = rightBound - mFxPosBitmap.getWidth();
            }
            // The effect marker is centred vertically against the play bitmap's height; the play
            // bitmap is drawn after it, unclamped, from the top of the view.
            mDrawRect.set(left,
                    (mPlayPosBitmap.getHeight() - mFxPosBitmap.getHeight()) / 2,
                    right,
                    (mPlayPosBitmap.getHeight() - mFxPosBitmap.getHeight()) / 2 + mFxPosSrcRect.height());
            canvas.drawBitmap(mFxPosBitmap, mFxPosSrcRect, mDrawRect,
                    null);
        }
        mDrawRect.set(mPlayPosX - mPlayPosBitmap.getWidth() / 2 + mThumbnailPadding,
                0,
                mPlayPosX + mPlayPosBitmap.getWidth() / 2 + mThumbnailPadding,
                mPlayPosSrcRect.height());
        canvas.drawBitmap(mPlayPosBitmap, mPlayPosSrcRect, mDrawRect,
                null);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The play marker is recomputed without the effect offset.
        mWidth = getWidth() - mThumbnailPadding * 2;
        mFxPosX = Math.round(mFxFraction * mWidth);
        updateCurrentPosition(mPlayPosFraction, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touch x is shifted into strip coordinates. mFxChangeListener is called without a
                // null check here and below, so it must be set before a handle can be grabbed.
                mTouchDownX = event.getX() - mThumbnailPadding;

                // The effect hit zone is checked first and wins where the two zones overlap; the
                // play marker is tested only when the effect one missed.
                mDraggingFx = mFxRectIsActive
                        && (mTouchDownX >= mFxPosX - mFxTouchSlop / 2 && mTouchDownX <= mFxPosX
                        + mFxTouchSlop / 2);
                if (!mDraggingFx) {
                    mDraggingPlayPos = (mTouchDownX >= mPlayPosX - mTrimTouchSlop)
                            && (mTouchDownX <= mPlayPosX + mTrimTouchSlop);
                }
                if (mDraggingFx || mDraggingPlayPos) {
                    mFxChangeListener.onSeekStart(mTouchDownX / mWidth);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDraggingFx || mDraggingPlayPos) {
                    // A move is handled only once the pointer has left the one-pixel band around
                    // the press point.
                    if (Math.abs(mTouchDownX - (event.getX() - mThumbnailPadding))
                            > 1.f) {
                        handleTouchMove(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel both apply the final pointer position and report the effect
                // fraction, so a cancelled effect drag is still committed.
                if (mDraggingFx || mDraggingPlayPos) {
                    handleTouchMove(event);
                    if (mDraggingFx) {
                        mFxChangeListener.onFxChange(mFxFraction);
                    }
                    invalidate();
                }
                mDraggingFx = false;
                mDraggingPlayPos = false;
                break;
            default:
        }
        return super.onTouchEvent(event);
    }

    public final void handleTouchMove(MotionEvent event) {
        float curX = event.getX() - mThumbnailPadding;
        // x is clamped to the strip: with width 600, an x of 650 becomes 600 and the fraction
        // becomes 1.0.
        if (mDraggingFx) {
            if (curX < 0) {
                curX = 0;
            } else if (curX > mWidth) {
                curX = mWidth;
            }
            mFxFraction = curX / mWidth;
            mFxPosX = Math.round(curX);
            invalidate();
        } else if (mDraggingPlayPos) {
            if (curX < 0) {
                curX = 0;
            } else if (curX > mWidth) {
                curX = mWidth;
            }
            mPlayPosFraction = curX / mWidth;
            mFxChangeListener.onSeek(mPlayPosFraction);

            mPlayPosX = Math.round(curX);
            invalidate();
        }
    }

    /**
     * All fractions are relative to the strip width, which excludes the padding.
     */
    public interface FxChangeListener {
        void onSeekStart(float playFraction);

        void onSeek(float playFraction);

        /**
         * this will be called after the dragging ends
         */
        void onFxChange(float fxFraction);
    }

}
