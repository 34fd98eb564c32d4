/*
 * Draws a video trim bar and turns touches into trim and seek events. Positions are kept in pixels
 * relative to the area inside mBorderPadding and converted to fractions of the video through
 * getWidthWithoutGap and mBorderOffset. setInitPos has to run after layout, since it sets
 * mViewWidth, the border positions and the minimum gap that later drags rely on. onTouchEvent
 * picks a target on down (left handle, right handle or playhead), moves it on move while reporting
 * onSeek, and on up or cancel reports onTrimLeft, onTrimRight or onSeekChange. A long press, seen
 * through the gesture detector, switches to detail mode, where the full width covers only a small
 * slice of the video; onDraw paints from the same shared fields.
 */
package com.oplus.gallery.videoeditorpage.video.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.oplus.gallery.addon.os.VibratorUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.util.VideoTrackHelper;

/**
 * 视频裁剪view
 **/
public class GalleryVideoTrimTouchView extends View {
    /**
     * Fraction of the whole video that the full width spans in detail mode, so a drag across the
     * entire view moves the position by 4 percent of the duration.
     */
    public static final float DEFAULT_DETAIL_MODE_SHOW_PERCENT = 0.04f;
    private static final String TAG = "GalleryVideoTrimTouchView";

    /**
     * 遮罩画笔
     **/
    public final Paint mMaskPaint = new Paint();
    /**
     * 时间背景画笔
     **/
    public final Paint mTimeBackgroundPaint = new Paint();
    /**
     * 时间文字画笔
     **/
    public final Paint mTimeTextPaint = new Paint();
    /**
     * 播放位置图片画笔
     **/
    public final Paint mPlayPosPaint = new Paint();
    /**
     * 裁剪区域到边界的padding
     **/
    public int mBorderPadding = 0;
    /**
     * Distance in pixels from the start within which a dragged left border snaps to 0.
     */
    public int mAutoMoveGap;
    /**
     * 裁剪左右点位置
     **/
    public float mLeftPos = 0;
    /**
     * Start and end fractions derived in setInitPos; they are -1 until then, and the -1 check
     * there chooses between the computed layout and a full-width fallback.
     */
    public float mInitLeftPercent = -1f;
    public float mRightPos = 0;
    public float mEndPercent = -1f;
    /**
     * 当前播放位置
     **/
    public float mPlayPosX = -1;
    /**
     * Playback fraction of the video; while a border is dragged it follows that border, and in
     * detail mode it is computed from the finger position rather than from the pixel positions.
     */
    public float mCurrentPercent = 0;
    /**
     * 当前点击区域
     **/
    public int mTouchIndex = 0;
    /**
     * Content-space x of the last ACTION_DOWN; moves within 1 pixel of it are ignored, and it is
     * not updated during the drag.
     */
    public float mDownX;

    /**
     * Extra pixels added to the right border so that, when positive, the shortest allowed trim
     * spans exactly mMinWidthGap pixels; fractions are measured against mViewWidth minus this
     * value.
     */
    public float mBorderOffset;
    public boolean mShowPlayPosition = true;

    public boolean mShowTimeView = false;
    /**
     * Selects the pressed nine-patch in onDraw; set while a drag is held at a limit.
     */
    public boolean mHandlePressed = false;
    /**
     * Content width, the view width minus mBorderPadding on both sides; 0 until setInitPos runs,
     * which makes the fraction getters return -1.
     */
    public int mViewWidth = 0;

    public int mThumbnailHeight;
    public RectF mTimeViewRect;
    public RectF mTimeRectF;
    public int mTimeOffset;
    public int mTimeViewHeight;
    public int mTimeViewWidth;
    public int mTimeRectHeight;
    public int mTimeRectWidth;
    public int mTimeViewBottomPadding;
    public String mTrimTimeText = "";
    public int mTimeTextWidthPadding;
    public int mTimeTextHeightPadding;
    public GestureDetector mGestureDetector;

    /**
     * 裁剪窗口宽度
     **/
    public int mWindowWidth;

    /**
     * Top of the track area, below the time bubble and its bottom padding.
     */
    public int mBottomY = 0;
    public int mTimeRadius;

    /**
     * Trim window bitmap width plus its offset; the playhead is kept at least this far inside each
     * border.
     */
    public float mHandleWidth;
    /**
     * Shortest trim as a fraction of the duration, set in setInitPos (1 when the video is shorter
     * than the minimum).
     */
    public float mMinTrimPercent;
    /**
     * Two handle widths plus a minimum gap, in pixels: the narrowest the frame may be drawn.
     */
    public float mMinWidthGap;
    /**
     * Minimum pixel distance between mLeftPos and mRightPos during drags, derived in setInitPos
     * from mMinTrimPercent and floored at mMinWidthGap.
     */
    public float mMinTrimGap;

    /**
     * 裁剪窗口点九图
     **/
    public NinePatch mNormalNinePatch;
    public NinePatch mPressedNinePatch;
    /**
     * 当前播放位置图片
     **/
    public Bitmap mPlayPosBitmap;
    public Rect mPlayPosSrcRect;
    public int mFrameViewHeight = 0;
    public TrimPositionChangeListener mPositionChangeListener;
    public boolean mInDetailMode = false;
    /**
     * Fraction at the left edge of the view in detail mode; onLongPress stores the pressed
     * fraction here and then scales it by 1 minus DEFAULT_DETAIL_MODE_SHOW_PERCENT.
     */
    public float mDetailStartPercent;
    public long mDuration = 0L;

    /**
     * 裁剪进度改变监听
     */
    public interface TrimPositionChangeListener {
        /**
         * 跳转时视频位置
         *
         * @param currentPercent 拖动或播放时更新的位置
         * @param leftPercent    裁剪左边位置
         * @param rightPercent   裁剪右边位置
         */
        void onSeek(float currentPercent, float leftPercent, float rightPercent);

        /**
         * 裁剪左侧改变
         *
         * @param leftPercent 拖动后的位置
         */
        void onTrimLeft(float leftPercent);

        /**
         * 裁剪右侧改变
         *
         * @param rightPercent 拖动后的位置
         */
        void onTrimRight(float rightPercent);

        /**
         * 跳转完成
         */
        void onSeekChange();

        /**
         * 进入详细模式，长按完成
         *
         * @param pressedPercent 长按位置
         */
        void onEnterDetailMode(float pressedPercent);

        /**
         * 退出详细模式
         *
         * @param releasedPercent 释放位置
         */
        void onExitDetailMode(float releasedPercent);
    }

    public GalleryVideoTrimTouchView(Context context) {
        super(context);
        initResources();
    }

    public GalleryVideoTrimTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public GalleryVideoTrimTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    /**
     * Vibrates only on the change from released to pressed, so repeated calls with true while a
     * drag stays at a limit do not vibrate again.
     */
    public final void setHandlePressed(boolean handlePressed) {
        if (!mHandlePressed && handlePressed) {
            VibratorUtils.vibrate(getContext(), VibratorUtils.EffectType.VIBRATE_TYPE_WEAK);
        }
        mHandlePressed = handlePressed;
    }

    /**
     * Loads sizes, paints and bitmaps from resources; each constructor calls it, so all of them
     * reach the same state before setInitPos. mGestureListener is a field initializer, so it is
     * already set when the detector is built here.
     */
    public final void initResources() {
        mGestureDetector = new GestureDetector(getContext(), mGestureListener);

        mAutoMoveGap = getResources().getDimensionPixelSize(R.dimen.video_editor_trim_auto_move_gap);
        mTimeViewHeight = getResources().getDimensionPixelSize(R.dimen.video_editor_trim_time_view_height);
        mTimeViewWidth = getResources().getDimensionPixelSize(R.dimen.video_editor_trim_time_view_width);
        mTimeOffset = getResources().getDimensionPixelSize(R.dimen.video_editor_trim_time_offset);
        mTimeRectWidth = getResources().getDimensionPixelSize(R.dimen.video_editor_trim_time_rectangle_width);
        mTimeRectHeight = getResources().getDimensionPixelSize(R.dimen.video_editor_trim_time_rectangle_height);
        mTimeViewBottomPadding =
                getResources().getDimensionPixelSize(R.dimen.video_editor_trim_time_view_bottom_padding);
        // The frame, masks and playhead are drawn below this y, and touches above it are ignored
        // on down.
        mBottomY = mTimeViewHeight + mTimeViewBottomPadding;
        mTimeRadius = getResources().getDimensionPixelSize(R.dimen.video_editor_trim_time_radius);
        mTimeTextWidthPadding =
                getResources().getDimensionPixelSize(R.dimen.video_editor_trim_time_text_width_padding);
        mTimeTextHeightPadding =
                getResources().getDimensionPixelSize(R.dimen.video_editor_trim_time_text_height_padding);
        mTimeViewRect = new RectF(0, 0, mTimeViewWidth, mTimeViewHeight);
        // The second rect is drawn directly under the bubble, starting at its horizontal centre;
        // layoutTimeView moves both together.
        mTimeRectF = new RectF(0, mTimeViewHeight, mTimeRectWidth, mTimeViewHeight + mTimeRectHeight);

        mTimeBackgroundPaint.setColor(getResources().getColor(R.color.videoeditor_trim_time_background, null));
        mTimeBackgroundPaint.setAntiAlias(true);
        mTimeTextPaint.setColor(getResources().getColor(R.color.videoeditor_trim_time_hint_textcolor, null));
        int suitableTextSize =
                getResources().getDimensionPixelSize(
                        R.dimen.videoeditor_video_editor_suitable_text_size);
        mTimeTextPaint.setTextSize(suitableTextSize);
        mTimeTextPaint.setAntiAlias(true);
        mTimeTextPaint.setTextAlign(Paint.Align.LEFT);

        mFrameViewHeight = getResources().getDimensionPixelSize(R.dimen.trim_frame_view_height);

        mMaskPaint.setColor(getContext().getColor(
                com.oplus.gallery.basebiz.R.color.videoeditor_video_editor_background_color_edit));
        mMaskPaint.setAntiAlias(true);
        mMaskPaint.setAlpha(180);

        Bitmap normalBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.videoeditor_editor_trim_normal);
        Bitmap pressedBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.videoeditor_editor_trim_press);
        // getNinePatchChunk() supplies the stretch regions NinePatch needs to scale the frame to
        // any trim width.
        mNormalNinePatch = new NinePatch(normalBitmap, normalBitmap.getNinePatchChunk(), null);
        mPressedNinePatch = new NinePatch(pressedBitmap, pressedBitmap.getNinePatchChunk(), null);

        mPlayPosBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.videoeditor_trim_play_pos);
        mPlayPosSrcRect = new Rect(0, 0, mPlayPosBitmap.getWidth(), mPlayPosBitmap.getHeight());

        mWindowWidth = getResources().getDimensionPixelSize(R.dimen.video_editor_trim_window_width);
        mHandleWidth = mWindowWidth + getResources().getDimensionPixelSize(R.dimen.video_editor_trim_pos_with_window_offset);
        // Equals 2 * mHandleWidth plus the minimum gap, leaving room for both handles and the gap
        // between them.
        mMinWidthGap = 2 * (mWindowWidth + getResources().getDimensionPixelSize(R.dimen.video_editor_trim_pos_with_window_offset)) +
                getResources().getDimensionPixelSize(R.dimen.video_editor_trim_pos_with_window_min_gap);
        mThumbnailHeight = getResources().getDimensionPixelSize(R.dimen.video_editor_trim_thumbnail_height);
        mBorderPadding = getContext().getResources().getDimensionPixelSize(R.dimen.video_editor_trim_to_padding_of_border);
    }

    /**
     * The bubble stays visible until ACTION_UP or ACTION_CANCEL clears mShowTimeView.
     */
    public final void showTimeViewAt(float positionX) {
        mShowTimeView = true;
        layoutTimeView(positionX);
    }

    /**
     * Puts the bubble centre mTimeOffset to the left of positionX and the lower rect from that
     * centre; e.g. width 100, offset 10, x 300 gives a bubble from 240 to 340 and the lower rect
     * starting at 290.
     */
    public final void layoutTimeView(float positionX) {
        mTimeViewRect.left = positionX - mTimeViewWidth / 2 - mTimeOffset;
        mTimeViewRect.right = mTimeViewRect.left + mTimeViewWidth;
        mTimeRectF.left = mTimeViewRect.left + mTimeViewRect.width() / 2;
        mTimeRectF.right = mTimeRectF.left + mTimeRectWidth;
    }


    /**
     * 获取裁剪边界位置百分比，详细模式下正在拖动的边界取当前位置
     *
     * @param left true取左边界，false取右边界
     */
    public float getBorderPosPercent(boolean left) {
        float leftPercent = getLeftBorderPosPercent();
        float rightPercent = getRightBorderPosPercent();
        // While a border is dragged in detail mode its pixel position is in zoomed space, so the
        // live mCurrentPercent is reported for it instead.
        if (mInDetailMode) {
            if (mTouchIndex == 1) {
                leftPercent = mCurrentPercent;
            } else if (mTouchIndex == 2) {
                rightPercent = mCurrentPercent;
            }
        }
        return left ? leftPercent : rightPercent;
    }

    /**
     * Trim window bitmap width plus the border padding.
     */
    public int getTrimWindowWidth() {
        return mWindowWidth + mBorderPadding;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 左侧灰色遮罩
        if (mLeftPos >= 0) {
            // The left mask runs from the content start to 12 pixels past mLeftPos, under the
            // frame edge drawn next, and is centred on the thumbnail strip within the playhead
            // bitmap height below mBottomY.
            RectF leftRectF = new RectF(mBorderPadding,
                    (mPlayPosBitmap.getHeight() - mThumbnailHeight) / 2 + mBottomY,
                    mLeftPos + mBorderPadding + 12,
                    (mPlayPosBitmap.getHeight() - mThumbnailHeight) / 2 + mBottomY + mThumbnailHeight);
            canvas.drawRect(leftRectF, mMaskPaint);
        }

        // 右侧灰色遮罩
        if (mRightPos <= mViewWidth) {
            // Mirrors the left mask, starting 12 pixels before mRightPos.
            RectF rightRectF = new RectF(mRightPos + mBorderPadding - 12,
                    (mPlayPosBitmap.getHeight() - mThumbnailHeight) / 2 + mBottomY,
                    mViewWidth + mBorderPadding,
                    (mPlayPosBitmap.getHeight() - mThumbnailHeight) / 2 + mBottomY + mThumbnailHeight);

            canvas.drawRect(rightRectF, mMaskPaint);
        }

        // The frame spans exactly the trim window and is centred vertically like the masks, using
        // the frame height.
        RectF rectF = new RectF(mLeftPos + mBorderPadding,
                (mPlayPosBitmap.getHeight() - mFrameViewHeight) / 2 + mBottomY,
                mRightPos + mBorderPadding,
                (mPlayPosBitmap.getHeight() - mFrameViewHeight) / 2 + mBottomY + mFrameViewHeight);

        if (mHandlePressed) {
            mPressedNinePatch.draw(canvas, rectF);
        } else {
            mNormalNinePatch.draw(canvas, rectF);
        }

        // 绘制时间指示文字框
        if (mShowTimeView) {
            canvas.drawRoundRect(mTimeViewRect, mTimeRadius, mTimeRadius, mTimeBackgroundPaint);
            canvas.drawRect(mTimeRectF, mTimeBackgroundPaint);
            // Baseline sits mTimeTextHeightPadding above the bubble bottom, indented by
            // mTimeTextWidthPadding.
            canvas.drawText(mTrimTimeText,
                    mTimeViewRect.left + mTimeTextWidthPadding,
                    mTimeViewRect.top + mTimeViewHeight - mTimeTextHeightPadding,
                    mTimeTextPaint);
        }

        // 绘制实时播放点图片
        if (mShowPlayPosition) {
            // Centred on mPlayPosX and shifted by mBorderPadding, since mPlayPosX is in content
            // coordinates.
            RectF playPosRect = new RectF(mPlayPosX - mPlayPosBitmap.getWidth() / 2 + mBorderPadding,
                    mBottomY,
                    mPlayPosX + mPlayPosBitmap.getWidth() / 2 + mBorderPadding,
                    mBottomY + mPlayPosSrcRect.height());
            canvas.drawBitmap(mPlayPosBitmap, mPlayPosSrcRect, playPosRect, mPlayPosPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener's value-returning callbacks all return false, so this branch is not
        // expected to consume events; the detector is fed so onLongPress can fire.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }

        int currentAction = event.getAction();
        // Content coordinates, the same space as mLeftPos, mRightPos and mPlayPosX.
        float positionX = event.getX() - mBorderPadding;
        switch (currentAction) {
            case MotionEvent.ACTION_DOWN:
                // Touches in the time bubble band are consumed without choosing a target, so
                // mTouchIndex keeps its idle value and later moves are ignored.
                if (event.getY() < mTimeViewHeight + mTimeViewBottomPadding) {
                    return true;
                }
                mDownX = positionX;
                boolean middleArea = false;
                // 在中间区域点中左边点时，不再判断右边点
                boolean leftHandleTouched = false;
                // 更新点击区域
                if (mShowPlayPosition && mDownX >= mLeftPos && mDownX <= mRightPos) {
                    middleArea = true;
                    mTouchIndex = 3;
                }

                // Hit test: mTouchIndex 1 is the left handle, 2 the right handle, 3 the playhead
                // area between them. Each handle claims 2 * mHandleWidth on both sides, but inside
                // the window only the first or last mHandleWidth counts. E.g. handle 20, left 100,
                // right 130: a down at 115 picks 1, at 125 picks 2.
                if (mDownX >= mLeftPos - 2 * mHandleWidth && mDownX <= mLeftPos + 2 * mHandleWidth) {
                    if (middleArea) {
                        if (mDownX <= mLeftPos + mHandleWidth) {
                            mTouchIndex = 1;
                            mShowPlayPosition = false;
                            leftHandleTouched = true;
                        } else {
                            mTouchIndex = 3;
                        }
                    } else {
                        mTouchIndex = 1;
                        mShowPlayPosition = false;
                    }
                }

                // Skipped once the left handle has been taken, which matters when a narrow window
                // puts a point in both zones.
                if (!leftHandleTouched
                        && mDownX >= mRightPos - 2 * mHandleWidth && mDownX <= mRightPos + 2 * mHandleWidth) {
                    if (middleArea) {
                        if (mDownX < mRightPos - mHandleWidth) {
                            mTouchIndex = 3;
                        } else {
                            mTouchIndex = 2;
                            mShowPlayPosition = false;
                        }
                    } else {
                        mTouchIndex = 2;
                        mShowPlayPosition = false;
                    }
                }

                if (mTouchIndex > 0) {
                    invalidate();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Nothing moves until the finger leaves the 1 pixel dead zone around the down
                // point.
                if (mTouchIndex <= 0 || Math.abs(positionX - mDownX) <= 1) {
                    break;
                }
                boolean pressed = false;
                boolean isStopMove;
                boolean handlePressed = false;
                float leftPercent;
                float rightPercent;
                positionX = event.getX() - mBorderPadding;
                switch (mTouchIndex) {
                    case 1:
                        // The bubble is shown only while the left border stays before the right
                        // handle and has not snapped to 0.
                        boolean beforeRightHandle = Float.compare(positionX, mRightPos - mHandleWidth) <= 0;

                        // Keeps the left border at least mMinTrimGap before the right one; when
                        // that limit applies the handle is marked as held at its stop.
                        if (Float.compare(positionX, mRightPos - mMinTrimGap) < 0 && Float.compare(mRightPos - mMinTrimGap, 0) > 0) {
                            isStopMove = false;
                        } else {
                            positionX = mRightPos - mMinTrimGap;
                            isStopMove = true;
                        }

                        // Within mAutoMoveGap of the start the border jumps to 0.
                        if (Float.compare(positionX, mAutoMoveGap) <= 0) {
                            positionX = 0;
                        } else {
                            pressed = beforeRightHandle;
                        }

                        if (pressed) {
                            showTimeViewAt(mHandleWidth / 2 + (mBorderPadding + positionX));
                        }

                        // Also shown pressed when the window already covers the whole width.
                        if (Float.compare(mRightPos, mViewWidth) == 0 && Float.compare(positionX, 0) <= 0) {
                            setHandlePressed(true);
                            handlePressed = true;
                        } else {
                            handlePressed = isStopMove;
                        }
                        mLeftPos = Math.round(positionX);
                        if (mInDetailMode) {
                            // The finger's fraction of the width covers
                            // DEFAULT_DETAIL_MODE_SHOW_PERCENT of the video from
                            // mDetailStartPercent; e.g. start 0.48 and finger at half width gives
                            // 0.48 + 0.5 * 0.04 = 0.50.
                            mCurrentPercent = mDetailStartPercent
                                    + positionX / mViewWidth * DEFAULT_DETAIL_MODE_SHOW_PERCENT;
                            if (Float.compare(mCurrentPercent, 1f) > 0) {
                                mCurrentPercent = 1f;
                            }
                            leftPercent = mCurrentPercent;
                            rightPercent = getRightBorderPosPercent();
                            // If that would make the trim shorter than mMinTrimPercent, the left
                            // fraction is pulled back to right minus the minimum, not below 0.
                            if (Float.compare(rightPercent - leftPercent, mMinTrimPercent) < 0) {
                                leftPercent = Math.max(
                                        rightPercent - mMinTrimPercent,
                                        0f);
                                mLeftPos = mViewWidth * leftPercent;
                            }
                        } else {
                            // Normal mode: playback follows the left border and the playhead sits
                            // just inside the left handle.
                            mCurrentPercent = getLeftBorderPosPercent();
                            mPlayPosX = mLeftPos + mHandleWidth;
                            leftPercent = getLeftBorderPosPercent();
                            rightPercent = getRightBorderPosPercent();
                        }
                        mPositionChangeListener.onSeek(mCurrentPercent, leftPercent, rightPercent);
                        break;
                    case 2:
                        // Mirror of the left handle: the right border stays at least mMinTrimGap
                        // after the left one, and the bubble shows only while it is past the left
                        // handle and not clamped to the full width.
                        boolean afterLeftHandle = positionX >= mLeftPos + mHandleWidth;
                        if (Float.compare(positionX, mLeftPos + mMinTrimGap) < 0 || Float.compare(mLeftPos + mMinTrimGap, mViewWidth) >= 0) {
                            positionX = mLeftPos + mMinTrimGap;
                            isStopMove = true;
                        } else {
                            isStopMove = false;
                        }

                        // No snap distance on this side; the border is only clamped at mViewWidth.
                        if (Float.compare(positionX, mViewWidth) > 0) {
                            positionX = mViewWidth;
                        } else {
                            pressed = afterLeftHandle;
                        }

                        if (pressed) {
                            showTimeViewAt(positionX + mBorderPadding - mHandleWidth / 2);
                        }

                        // Shown pressed when the window covers the whole width.
                        if (Float.compare(mLeftPos, 0) == 0 && Float.compare(positionX, mViewWidth) >= 0) {
                            handlePressed = true;
                        } else {
                            handlePressed = isStopMove;
                        }

                        mRightPos = Math.round(positionX);
                        if (mInDetailMode) {
                            // Same detail-mode mapping as the left handle, with the right fraction
                            // pushed up to left plus the minimum, at most 1.
                            mCurrentPercent = mDetailStartPercent
                                    + positionX / mViewWidth * DEFAULT_DETAIL_MODE_SHOW_PERCENT;
                            if (Float.compare(mCurrentPercent, 1f) > 0) {
                                mCurrentPercent = 1f;
                            }
                            leftPercent = getLeftBorderPosPercent();
                            rightPercent = mCurrentPercent;
                            if (Float.compare(rightPercent - leftPercent, mMinTrimPercent) < 0) {
                                rightPercent = Math.min(
                                        leftPercent + mMinTrimPercent,
                                        1f);
                            }
                        } else {
                            // Playback follows the right border and the playhead sits just inside
                            // the right handle.
                            mCurrentPercent = getRightBorderPosPercent();
                            mPlayPosX = mRightPos - mHandleWidth;
                            leftPercent = getLeftBorderPosPercent();
                            rightPercent = getRightBorderPosPercent();
                        }
                        mPositionChangeListener.onSeek(mCurrentPercent, leftPercent, rightPercent);
                        break;
                    case 3:
                        // The bubble follows the finger only between the handles, and the playhead
                        // is clamped to that inner range.
                        if (Float.compare(positionX, mLeftPos + mHandleWidth) >= 0
                                && Float.compare(positionX, mRightPos - mHandleWidth) <= 0) {
                            showTimeViewAt(event.getX());
                        }

                        if (Float.compare(positionX, mLeftPos + mHandleWidth) < 0) {
                            positionX = mLeftPos + mHandleWidth;
                        } else if (Float.compare(positionX, mRightPos - mHandleWidth) > 0) {
                            positionX = mRightPos - mHandleWidth;
                        }

                        mPlayPosX = Math.round(positionX);

                        if (mInDetailMode) {
                            mCurrentPercent = mDetailStartPercent
                                    + positionX / mViewWidth * DEFAULT_DETAIL_MODE_SHOW_PERCENT;
                            // Only the playback position changes, so -1 is passed for both border
                            // fractions.
                            mPositionChangeListener.onSeek(mCurrentPercent, -1, -1);
                        } else {
                            // 播放点在裁剪窗口内的位置映射到视频进度
                            float offset = (mRightPos - mBorderOffset - mLeftPos)
                                    * (positionX - mLeftPos - mHandleWidth)
                                    / (mRightPos - mLeftPos - 2 * mHandleWidth);
                            if (Float.compare(offset, 0) < 0) {
                                offset = 0;
                            }
                            // Maps the inner playhead range onto the trim range; e.g. left 100,
                            // right 400, handle 20, mBorderOffset 0, width 1000: finger at 250
                            // gives 130 * 300 / 260 = 150, so (150 + 100) / 1000 = 0.25, and the
                            // inner ends give 0.1 and 0.4, the border fractions.
                            mCurrentPercent = Math.round(offset + mLeftPos) / getWidthWithoutGap();
                            mPositionChangeListener.onSeek(mCurrentPercent, -1, -1);
                        }
                        break;
                    default:
                        break;
                }
                // Applies the pressed state for all three targets, releasing it as soon as a drag
                // moves away from a limit.
                setHandlePressed(handlePressed);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Hides the bubble and releases the pressed frame before reporting.
                mShowTimeView = false;
                setHandlePressed(false);
                // Leaving detail mode turns the final fraction back into normal pixels for
                // whatever was dragged, since the pixels set during the drag were in zoomed space.
                if (mInDetailMode) {
                    mInDetailMode = false;
                    mPositionChangeListener.onExitDetailMode(mCurrentPercent);
                    switch (mTouchIndex) {
                        case 1:
                            // Same conversion as setInitPos: left pixels are the fraction times
                            // getWidthWithoutGap().
                            mLeftPos = mCurrentPercent * getWidthWithoutGap();
                            // 剪切位置不够时，调整为最大剪切位置处
                            if (mLeftPos > mRightPos - mMinTrimGap) {
                                mLeftPos = Math.max(mRightPos - mMinTrimGap, 0);
                                mCurrentPercent = getLeftBorderPosPercent();
                            }
                            // The playhead goes just inside the new left handle, capped at
                            // mViewWidth.
                            mPlayPosX = Math.min(mLeftPos + mHandleWidth, mViewWidth);
                            break;
                        case 2:
                            // Adds mBorderOffset back, matching getRightBorderPosPercent.
                            mRightPos = mCurrentPercent * getWidthWithoutGap() + mBorderOffset;
                            // 剪切位置不够时，调整为最小剪切位置处
                            if (mRightPos < mLeftPos + mMinTrimGap) {
                                mRightPos = Math.min(mLeftPos + mMinTrimGap, mViewWidth);
                                mCurrentPercent = getRightBorderPosPercent();
                            }
                            // The playhead goes just inside the new right handle, not below 0.
                            mPlayPosX = Math.max(mRightPos - mHandleWidth, 0);
                            break;
                        case 3:
                            // The playhead is then clamped into the inner range between the
                            // handles.
                            mPlayPosX = mCurrentPercent * getWidthWithoutGap();
                            if (mPlayPosX < mLeftPos + mHandleWidth) {
                                mPlayPosX = Math.min(mLeftPos + mHandleWidth, mViewWidth);

                            } else if (mPlayPosX > mRightPos - mHandleWidth) {
                                mPlayPosX = Math.max(mRightPos - mHandleWidth, 0);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // The final callback runs after the detail-mode correction above, so listeners get
                // the settled border fractions; then the playhead is shown again and the target
                // cleared.
                if (mTouchIndex > 0) {
                    switch (mTouchIndex) {
                        case 1:
                            mPositionChangeListener.onTrimLeft(getLeftBorderPosPercent());
                            break;
                        case 2:
                            mPositionChangeListener.onTrimRight(getRightBorderPosPercent());
                            break;
                        case 3:
                            mPositionChangeListener.onSeekChange();
                            break;
                        default:
                            break;
                    }
                    mShowPlayPosition = true;
                    invalidate();
                    mTouchIndex = 0;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Only onLongPress does work; the other callbacks return false, leaving taps, scrolls and
     * flings to onTouchEvent.
     */
    public GestureDetector.OnGestureListener mGestureListener
            = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float v, float v1) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2,
                               float v, float v1) {
            return false;
        }

        /**
         * 进入放大模式
         */
        @Override
        public void onLongPress(MotionEvent motionEvent) {
            GLog.d(TAG, "onLongPress() mCurrentTouchIndex = " + mTouchIndex);
            if (mPositionChangeListener != null) {
                if (mTouchIndex == 3) {
                    // For the playhead, detail mode starts only if the press is within 2 *
                    // mHandleWidth of mPlayPosX.
                    boolean isPosition = motionEvent.getX() - mBorderPadding >= mPlayPosX - 2 * mHandleWidth
                            && motionEvent.getX() - mBorderPadding <= mPlayPosX + 2 * mHandleWidth;
                    if (!mInDetailMode && isPosition) {
                        mDetailStartPercent = mCurrentPercent;
                        mPositionChangeListener.onEnterDetailMode(mCurrentPercent);
                        mInDetailMode = true;
                        postInvalidate();
                    }
                } else if (mTouchIndex == 1) { // 剪切左边点
                    if (!mInDetailMode) {
                        // For a border, the detail range starts from that border's current
                        // fraction, which also becomes the live position.
                        mDetailStartPercent = getLeftPercentOf(GalleryVideoTrimTouchView.this);
                        mCurrentPercent = mDetailStartPercent;
                        mPositionChangeListener.onEnterDetailMode(mCurrentPercent);
                        mInDetailMode = true;
                        postInvalidate();
                    }
                } else if (mTouchIndex == 2) { // 剪切右边点
                    if (!mInDetailMode) {
                        mDetailStartPercent = getRightPercentOf(GalleryVideoTrimTouchView.this);
                        mCurrentPercent = mDetailStartPercent;
                        mPositionChangeListener.onEnterDetailMode(mCurrentPercent);
                        mInDetailMode = true;
                        postInvalidate();
                    }
                }
                // Passes "1" for the playhead target and "2" for the others.
                VideoTrackHelper.trackTrimEditVideoUserAction("detail_mode",
                        mTouchIndex == 3 ? "1" : "2", "0");
                // Scaling keeps the pressed fraction p in place: a point at fraction p of the
                // width maps to 0.96 * p + 0.04 * p = p. E.g. p 0.5 gives start 0.48, and the
                // midpoint maps back to 0.50.
                mDetailStartPercent *= (1 - DEFAULT_DETAIL_MODE_SHOW_PERCENT);
            }
        }
    };

    /**
     * Static accessors exposing the private border getters to the anonymous listener.
     */
    public static float getRightPercentOf(GalleryVideoTrimTouchView self) {
        return self.getRightBorderPosPercent();
    }

    public static float getLeftPercentOf(GalleryVideoTrimTouchView self) {
        return self.getLeftBorderPosPercent();
    }

    /**
     * Left border as a fraction of the duration; -1 before setInitPos has set a width.
     */
    private float getLeftBorderPosPercent() {
        if (mViewWidth != 0) {
            return mLeftPos / getWidthWithoutGap();
        }
        return -1f;
    }

    /**
     * Removes mBorderOffset first so a right border at the full width maps to 1.
     */
    private float getRightBorderPosPercent() {
        if (mViewWidth != 0) {
            return (mRightPos - mBorderOffset) / getWidthWithoutGap();
        }
        return -1f;
    }

    /**
     * 设置进度初始化
     *
     * @param duration   视频时长
     * @param startTime  起始时间
     * @param endTime    结束时间
     */
    public void setInitPos(long duration, long startTime, long endTime) {
        // Returns before any state changes.
        if (duration == 0) {
            GLog.e(TAG, "setInitPos() duration == 0");
            return;
        }
        mDuration = duration;
        // 1010 is the shortest trim in the units of duration; shorter videos are kept whole with
        // no room to trim.
        if (1010L > duration) {
            mMinTrimPercent = 1;
            mCurrentPercent = 0;
            mInitLeftPercent = 0;
            mEndPercent = 1;
        } else {
            // The end is raised to at least 1010 and the start lowered so at least 1010 remains;
            // e.g. duration 10000, start 9500, end 9800 keeps end 9800 and moves start to 8790,
            // giving 0.879 to 0.98 and a minimum of 0.101.
            long tempEnd = endTime < 1010L ? 1010L : endTime;
            long maxStart = tempEnd - 1010L;
            long tempStart = startTime > maxStart ? maxStart : startTime;
            mMinTrimPercent = 1010 / (float) duration;
            mInitLeftPercent = tempStart / (float) duration;
            mCurrentPercent = mInitLeftPercent;
            mEndPercent = tempEnd / (float) duration;
        }

        // Uses getWidth(), so this has to run after layout.
        mViewWidth = getWidth() - mBorderPadding * 2;
        GLog.d(TAG, "updateData mViewWidth:" + mViewWidth);
        if (mInitLeftPercent != -1 && mEndPercent != -1) {
            if (1010L > mDuration) {
                mBorderOffset = 0;
            } else {
                // With G = mMinWidthGap, W = mViewWidth, m = 1010 and D = duration, the usable
                // width becomes (W - G) * D / (D - m), and m / D of it plus this offset is exactly
                // G. E.g. W 1000, G 100, D 101000 gives about 90.9; D 10100 gives 0, shorter ones
                // go negative and are floored.
                mBorderOffset = mMinWidthGap - getWidthWithoutDefaultGap()
                        * 1010.0f
                        / (mDuration - 1010L);
                if (mBorderOffset < 0) {
                    mBorderOffset = 0;
                }
            }
            // The right border adds the offset back, the inverse of getRightBorderPosPercent.
            mLeftPos = mInitLeftPercent * getWidthWithoutGap();
            mRightPos = mEndPercent * getWidthWithoutGap() + mBorderOffset;

            // A playhead before the left handle, including the initial -1, is moved just inside it
            // and playback reset to the left border.
            if (mPlayPosX < mLeftPos + mHandleWidth) {
                mCurrentPercent = mLeftPos / getWidthWithoutGap();
                mPlayPosX = mLeftPos + mHandleWidth;
            }
            // Pixel form of the minimum trim, at least mMinWidthGap, and the full width when it
            // exceeds the usable width.
            mMinTrimGap = (int) (mMinTrimPercent * mViewWidth);
            if (mMinTrimGap < mMinWidthGap) {
                mMinTrimGap = mMinWidthGap;
            } else if (mMinTrimGap > getWidthWithoutGap()) {
                mMinTrimGap = mViewWidth;
            }
            GLog.d(TAG, "initViewWidth() mTrimMinPercent:" + mMinTrimPercent
                    + ", mTrimMinGap:" + mMinTrimGap);
        } else {
            // Fallback: the whole width is selected and, if the playhead was never placed, it goes
            // just inside the left handle.
            mRightPos = mViewWidth;
            mLeftPos = 0;
            if (mPlayPosX == -1) {
                mPlayPosX = mHandleWidth;
                mCurrentPercent = mPlayPosX / getWidthWithoutGap();
            }
        }
        postInvalidate();
    }

    private float getWidthWithoutDefaultGap() {
        return mViewWidth - mMinWidthGap;
    }

    /**
     * Width over which fractions are measured; mBorderOffset pixels are held back for the right
     * border.
     */
    private float getWidthWithoutGap() {
        return mViewWidth - mBorderOffset;
    }

    /**
     * 是否显示播放位置
     *
     * @param showPlayPosition true显示播放
     */
    public void setShowPlayPosition(boolean showPlayPosition) {
        this.mShowPlayPosition = showPlayPosition;
        postInvalidate();
    }

    /**
     * 设置裁剪进度变化监听
     *
     * @param trimPositionChangeListener 裁剪监听
     */
    public void setTrimPositionChangeListener(TrimPositionChangeListener trimPositionChangeListener) {
        this.mPositionChangeListener = trimPositionChangeListener;
    }

    /**
     * 更新当前进度
     *
     * @param percent 0~1.0，当前进度百分比
     */
    public void updateCurrentPosition(float percent) {
        // Ignored in detail mode, where the finger drives mCurrentPercent and the playhead.
        // Inverse of the playhead mapping in onTouchEvent: 0.25 with left 100, right 400, handle
        // 20, no offset, width 1000 gives 150 * 260 / 300 = 130, so the playhead lands at 250.
        if (!mInDetailMode) {
            mCurrentPercent = percent;
            float positionX = percent * getWidthWithoutGap();
            float currentPos = (positionX - mLeftPos)
                    * (mRightPos - mLeftPos - 2 * mHandleWidth)
                    / (mRightPos - mBorderOffset - mLeftPos);
            // A fraction before the left border puts the playhead at the inner start and resets
            // playback to the left border.
            if (Float.compare(currentPos, 0) < 0) {
                mCurrentPercent = mLeftPos / getWidthWithoutGap();
                currentPos = 0;
            }
            mPlayPosX = currentPos + mLeftPos + mHandleWidth;
            // Redraws only while the playhead is visible.
            if (mShowPlayPosition) {
                postInvalidate();
            }
        }
    }

    /**
     * 更新裁剪时长
     *
     * @param trimTime 裁剪后时间
     */
    public void updateTrimTime(String trimTime) {
        // When the text length changes the bubble is resized to the measured text plus padding and
        // keeps its centre, since x recovers the position last passed to layoutTimeView; strings
        // of equal length keep the old width.
        if (trimTime != null && mTrimTimeText != null &&
                (trimTime.length() != mTrimTimeText.length())) {
            float x = mTimeViewRect.left + mTimeOffset + mTimeViewWidth / 2;
            mTimeViewWidth = (int) (mTimeTextPaint.measureText(trimTime) + 2 * mTimeTextWidthPadding);
            layoutTimeView(x);
        }
        mTrimTimeText = trimTime;
    }
}
