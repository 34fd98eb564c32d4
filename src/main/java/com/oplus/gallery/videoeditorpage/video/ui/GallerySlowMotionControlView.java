/*
 * Draws a horizontal strip of short vertical ticks, inset from both view edges, where up to two
 * slow-motion ranges, A and B, show as denser ticks bounded by taller marker lines, and lets the
 * user drag those four boundaries. Positions arrive as width fractions through
 * setSlowMotionEnableandList, which must be called before the first draw. The first onDraw after
 * each layout measures the strip, picks the slow tick gap and converts the fractions to pixels.
 * Touch moves the pixel boundaries in place, reports each move through onSlowMotionSeek and
 * reports the final position through onSlowMotionChange on release.
 */
package com.oplus.gallery.videoeditorpage.video.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.R;

import java.util.ArrayList;

public class GallerySlowMotionControlView extends View {

    private static final int VIEW_TOLERANCE_DP = 3;
    private static final String TAG = "GallerySlowMotionControlView";

    /**
     * Flat x0, y0, x1, y1 coordinates of the tick segments, rebuilt on every draw;
     * mSecondaryLinePoints holds the boundary markers in the same layout.
     */
    public final ArrayList<Float> mPrimaryLinePoints = new ArrayList<>();
    public final ArrayList<Float> mSecondaryLinePoints = new ArrayList<>();
    public int mPosLineHeight;
    public int mPosLineWidth;
    public int mNormalLineGap;
    public int mSlowLineGap;
    public int mSlowLineRealGap;
    public int mBackLineWidth;
    public int mBackLineHeight;
    public Paint mBackLinePaint;
    public Paint mPosLinePaint;
    /**
     * Boundary positions in pixels measured from the strip's left edge, with mStartOffset
     * excluded; -1 means unset, and a range is drawn only when both of its ends are non-negative.
     */
    public int mSlowAEnter = -1;
    public int mSlowAOut = -1;
    public int mSlowBEnter = -1;
    public int mSlowBOut = -1;
    public int mWidth;
    public int mHeight;
    /**
     * Horizontal inset on each side of the strip, equal to the trim window width; touch x and
     * drawn x are both shifted by it.
     */
    public int mStartOffset;
    public float mLineStartY;
    public float mLineEndY;
    /**
     * The x of the ACTION_DOWN that started the gesture; it is not updated while moving, so the
     * one-pixel move threshold is always measured from the press point.
     */
    public float mStartX = 0;
    public boolean mDraggingPosition = false;
    public boolean mDraggingSlowAOut = false;
    public boolean mDraggingSlowBEnter = false;
    public boolean mDraggingSlowBOut = false;
    public float[] mSlowMotionPositions;
    /**
     * True only when range B is valid and lies after range A; touch handling ignores the B handles
     * otherwise.
     */
    public boolean mHasLeftRange = false;
    /**
     * False until the first onDraw after a layout has measured the strip and converted the stored
     * fractions.
     */
    public boolean mInit = false;
    public SlowMotionChangeListener mChangeListener = null;
    public boolean mEnableSlowmotion = true;
    public int mVerticalOffset;

    public GallerySlowMotionControlView(Context context) {
        this(context, null);
    }

    public GallerySlowMotionControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GallerySlowMotionControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public GallerySlowMotionControlView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // All sizes are read once as pixel dimensions. The two Paints share color and round caps
        // but differ in stroke width: the back-line paint draws ticks and the pos-line paint draws
        // markers.
        mBackLineHeight = getResources()
                .getDimensionPixelSize(R.dimen.video_editor_slow_motion_back_line_height);
        mBackLineWidth = getResources()
                .getDimensionPixelSize(R.dimen.video_editor_slow_motion_back_line_width);
        mPosLineWidth = getResources()
                .getDimensionPixelSize(R.dimen.video_editor_slow_motion_pos_line_width);
        mPosLineHeight = getResources()
                .getDimensionPixelSize(R.dimen.video_editor_slow_motion_pos_line_height);
        mNormalLineGap = getResources()
                .getDimensionPixelSize(R.dimen.video_editor_slow_motion_normal_line_gap);
        mSlowLineGap = getResources()
                .getDimensionPixelSize(R.dimen.video_editor_slow_motion_slow_line_gap);
        mStartOffset = getResources().getDimensionPixelSize(
                R.dimen.video_editor_trim_window_width);
        GLog.d(TAG, "mPosLineWidth:" + mPosLineWidth + " mNormalLineGap:" + mNormalLineGap + " "
                + "mSlowLineGap:" + mSlowLineRealGap);
        mBackLinePaint = new Paint();
        mBackLinePaint.setStrokeWidth(mBackLineWidth);
        mBackLinePaint.setColor(Color.WHITE);
        mBackLinePaint.setAntiAlias(true);
        mBackLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mPosLinePaint = new Paint();
        mPosLinePaint.setStrokeWidth(mPosLineWidth);
        mPosLinePaint.setColor(Color.WHITE);
        mPosLinePaint.setAntiAlias(true);
        mPosLinePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * convert float position to int
     *
     * @param slowAEnterF position
     * @param slowAOutF   position
     * @param slowBEnterF position
     * @param slowBOutF   position
     */
    public final void setSlowMotionPositions(float slowAEnterF, float slowAOutF, float slowBEnterF, float slowBOutF) {
        // Fractions are scaled by the strip width and truncated: with mWidth 1000 and fractions
        // 0.2, 0.4, 0.6, 0.8 the boundaries become 200, 400, 600, 800, and mHasLeftRange turns
        // true. mWidth is 0 before the first draw, so calls made earlier yield all zeros.
        mSlowAEnter = (int) (slowAEnterF * mWidth);
        mSlowAOut = (int) (slowAOutF * mWidth);
        mSlowBEnter = (int) (slowBEnterF * mWidth);
        mSlowBOut = (int) (slowBOutF * mWidth);
        LogFormatUtils.logIntMessage(new StringBuilder().
                append("iniSlowMotionPosition:").append(mSlowAEnter).append(" mSlowAOut:").
                append(mSlowAOut).append(" mSlowBEnter:").append(mSlowBEnter).append(" mSlowBOut:"),
                mSlowBOut, TAG);
        // B counts as present only when all four values are non-negative and strictly ordered: A
        // enter < A out < B enter < B out. The flag is recomputed on every call.
        if (mSlowAEnter >= 0 && mSlowAOut >= 0 && mSlowAOut > mSlowAEnter && mSlowBEnter > mSlowAOut && mSlowBEnter >= 0 && mSlowBOut >= 0 && mSlowBOut > mSlowBEnter) {
            mHasLeftRange = true;
        } else {
            mHasLeftRange = false;
        }
        invalidate();
    }

    /**
     * Appends one tick at strip x i, spanning mLineStartY to mLineEndY within the centred band;
     * each end is pulled in by half the stroke width so the round caps stay inside that span.
     */
    public final void addLinePoints(float i) {
        mPrimaryLinePoints.add(i + mStartOffset);
        mPrimaryLinePoints.add(mLineStartY + mVerticalOffset + mBackLineWidth / 2f);
        mPrimaryLinePoints.add(i + mStartOffset);
        mPrimaryLinePoints.add(mLineEndY + mVerticalOffset - mBackLineWidth / 2f);
    }

    /**
     * draw ui
     *
     * @param canvas the canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mInit) {
            // mInit is set first so the measurement runs only once per layout; the strip width
            // excludes mStartOffset on both sides.
            mInit = true;
            mWidth = getWidth() - mStartOffset * 2;
            mSlowLineRealGap = mSlowLineGap - 5;
            float minGap = 0f;
            // pick the gap whose division of the width leaves the best fractional part
            for (int i = mBackLineWidth + mSlowLineGap - 5; i <= mSlowLineGap + mBackLineWidth + 5; i++) {
                // Tries 11 candidate pitches around back width plus slow gap. An exact divisor of
                // the width wins at once; otherwise the candidate with the largest fractional part
                // wins. Example: width 1000, back width 2 and slow gap 10 give pitches 7 to 17;
                // pitch 7 leaves 0.857 and sets the gap to 5, then 8 divides 1000 exactly, so the
                // gap becomes 6 and the loop stops.
                float absGap = (mWidth / (float) i);
                absGap = absGap - ((int) absGap);
                if (Float.compare(absGap, 0f) == 0) {
                    mSlowLineRealGap = i - mBackLineWidth;
                    break;
                } else if (Float.compare(absGap, minGap) > 0) {
                    minGap = absGap;
                    mSlowLineRealGap = i - mBackLineWidth;
                }
            }
            mHeight = mPosLineHeight;
            // The pos-line band is centred vertically in the view, and the shorter tick band is
            // centred inside it: with a band height of 40 and a back line height of 20, ticks run
            // from y 10 to 30 before the offset is added.
            mVerticalOffset = (getHeight() - mPosLineHeight) / 2;
            mLineStartY = (mHeight - mBackLineHeight) / 2f;
            mLineEndY = mHeight - mLineStartY;
            GLog.d(TAG, "onDraw() mWidth:" + mWidth + " mHeight:" + mHeight + " mLineStartY:"
                    + mLineStartY + " mLineEndY:" + mLineEndY);
            // A 4-element array sets both ranges. A 2-element array sets only A and passes 0 for
            // B, which fails the ordering check and leaves mHasLeftRange false. Any other length
            // leaves the boundaries as they were.
            if (mSlowMotionPositions.length == 4) {
                setSlowMotionPositions(mSlowMotionPositions[0], mSlowMotionPositions[1],
                        mSlowMotionPositions[2], mSlowMotionPositions[3]);
            } else if (mSlowMotionPositions.length == 2) {
                setSlowMotionPositions(mSlowMotionPositions[0], mSlowMotionPositions[1], 0, 0);
            }
        }
        if ((mSlowAEnter >= 0 && mSlowAOut >= 0) ||
                (mSlowBEnter >= 0 && mSlowBOut >= 0)) {
            // Both point lists are rebuilt from scratch on every frame from the current boundary
            // values.
            mPrimaryLinePoints.clear();
            mSecondaryLinePoints.clear();
            if (mSlowAEnter >= 0 && mSlowAOut >= 0 && mSlowAOut > mSlowAEnter) {
                mSecondaryLinePoints.add((float) mSlowAEnter + mStartOffset);
                // Markers span the full band height, inset by half the marker stroke width.
                mSecondaryLinePoints.add(0 + mVerticalOffset + mPosLineWidth / 2f);
                mSecondaryLinePoints.add((float) mSlowAEnter + mStartOffset);
                mSecondaryLinePoints.add(mHeight + mVerticalOffset - mPosLineWidth / 2f);

                mSecondaryLinePoints.add((float) mSlowAOut + mStartOffset);
                mSecondaryLinePoints.add(0 + mVerticalOffset + mPosLineWidth / 2f);
                mSecondaryLinePoints.add((float) mSlowAOut + mStartOffset);
                mSecondaryLinePoints.add(mHeight + mVerticalOffset - mPosLineWidth / 2f);
                // Ticks land where x is a multiple of the pitch, so they follow a fixed grid
                // rather than starting at a boundary. Example: with normal pitch 12 and slow pitch
                // 8, A from 200 to 400 gives ticks 0, 12, …, 192, then 208, 216, …, 400.
                for (int i = 0; i <= mSlowAOut; i++) {
                    if (i <= mSlowAEnter) {
                        if (i % (mBackLineWidth + mNormalLineGap) == 0) {
                            addLinePoints(i);
                        }
                    } else {
                        if (i % (mBackLineWidth + mSlowLineRealGap) == 0) {
                            addLinePoints(i);
                        }
                    }
                }
            }
            if (mSlowBEnter > mSlowAOut && mSlowBEnter >= 0 && mSlowBOut >= 0 && mSlowBOut > mSlowBEnter) {
                mSecondaryLinePoints.add((float) mSlowBEnter + mStartOffset);
                mSecondaryLinePoints.add(0 + mVerticalOffset + mPosLineWidth / 2f);
                mSecondaryLinePoints.add((float) mSlowBEnter + mStartOffset);
                mSecondaryLinePoints.add(mHeight + mVerticalOffset - mPosLineWidth / 2f);

                mSecondaryLinePoints.add((float) mSlowBOut + mStartOffset);
                mSecondaryLinePoints.add(0 + mVerticalOffset + mPosLineWidth / 2f);
                mSecondaryLinePoints.add((float) mSlowBOut + mStartOffset);
                mSecondaryLinePoints.add(mHeight + mVerticalOffset - mPosLineWidth / 2f);
                // From A out to the strip end, the slow pitch applies strictly between B enter and
                // B out and the normal pitch applies elsewhere.
                for (int i = mSlowAOut; i <= mWidth; i++) {
                    if ((i > mSlowBEnter && i < mSlowBOut)) {
                        if (i % (mBackLineWidth + mSlowLineRealGap) == 0) {
                            addLinePoints(i);
                        }
                    } else {
                        if (i % (mBackLineWidth + mNormalLineGap) == 0) {
                            addLinePoints(i);
                        }
                    }
                }
            } else {
                // Without a valid B range, everything after A out gets normal-pitch ticks.
                for (int i = mSlowAOut; i <= mWidth; i++) {
                    if (i % (mBackLineWidth + mNormalLineGap) == 0) {
                        addLinePoints(i);
                    }
                }
            }
            // Canvas.drawLines takes a float array with four values per segment, so the boxed
            // lists are copied out. Ticks are drawn before markers so the markers paint over them.
            float[] primaryLint = new float[mPrimaryLinePoints.size()];
            for (int i = 0; i < mPrimaryLinePoints.size(); i++) {
                primaryLint[i] = mPrimaryLinePoints.get(i);
            }
            canvas.drawLines(primaryLint, mBackLinePaint);
            float[] secondaryLint = new float[mSecondaryLinePoints.size()];
            for (int i = 0; i < mSecondaryLinePoints.size(); i++) {
                secondaryLint[i] = mSecondaryLinePoints.get(i);
            }
            canvas.drawLines(secondaryLint, mPosLinePaint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A size change needs new pixel positions, so measurement is redone on the next draw, and
        // the boundaries are reset from the stored fractions, replacing any dragged values.
        mInit = false;
    }

    /**
     * onTouchEvent override function
     *
     * @param event the motion event
     * @return true when slow motion control is disabled, otherwise the result of the super implementation
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, every event is consumed without moving anything or calling the listener.
        if (!mEnableSlowmotion) {
            return true;
        }
        // Touch x is shifted into strip coordinates to match the boundary values.
        float curX = event.getX() - mStartOffset;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = curX;
                // A handle is hit within mSlowLineRealGap times 3 pixels on either side; with a
                // real gap of 6 that is 18 pixels each way.
                if (curX > mSlowAEnter - mSlowLineRealGap * VIEW_TOLERANCE_DP
                        && curX < mSlowAEnter + mSlowLineRealGap * VIEW_TOLERANCE_DP) {
                    mDraggingPosition = true;
                }
                if (curX > mSlowAOut - mSlowLineRealGap * VIEW_TOLERANCE_DP
                        && curX < mSlowAOut + mSlowLineRealGap * VIEW_TOLERANCE_DP) {
                    mDraggingSlowAOut = true;
                }
                // When two adjacent handles are both hit, the nearer one is kept and ties go to
                // the left handle; A out is then compared against B enter, and B enter against B
                // out.
                if (mDraggingPosition && mDraggingSlowAOut) {
                    if (Math.abs(curX - mSlowAEnter) <= Math.abs(mStartX - mSlowAOut)) {
                        mDraggingSlowAOut = false;
                    } else {
                        mDraggingPosition = false;
                    }
                }
                if (mHasLeftRange) {
                    if (mStartX > mSlowBEnter - mSlowLineRealGap * VIEW_TOLERANCE_DP
                            && mStartX < mSlowBEnter + mSlowLineRealGap * VIEW_TOLERANCE_DP) {
                        mDraggingSlowBEnter = true;
                    }
                    if (mDraggingSlowAOut && mDraggingSlowBEnter) {
                        if (Math.abs(mStartX - mSlowAOut) <= Math.abs(mStartX - mSlowBEnter)) {
                            mDraggingSlowBEnter = false;
                        } else {
                            mDraggingSlowAOut = false;
                        }
                    }
                    if (mStartX > mSlowBOut - mSlowLineRealGap * VIEW_TOLERANCE_DP
                            && mStartX < mSlowBOut + mSlowLineRealGap * VIEW_TOLERANCE_DP) {
                        mDraggingSlowBOut = true;
                    }
                    if (mDraggingSlowBEnter && mDraggingSlowBOut) {
                        if (Math.abs(mStartX - mSlowBEnter) <= Math.abs(mStartX - mSlowBOut)) {
                            mDraggingSlowBOut = false;
                        } else {
                            mDraggingSlowBEnter = false;
                        }
                    }
                }
                // The listener learns whether this press grabbed any handle.
                if (null != mChangeListener) {
                    mChangeListener.onSlowMotionChangingStatus(
                            mDraggingSlowAOut || mDraggingPosition || mDraggingSlowBEnter || mDraggingSlowBOut);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mChangeListener != null) {
                    // Only the first dragged handle in this order is reported with its new
                    // fraction, and the other three arguments are -1. A release that grabbed
                    // nothing still sends a changing status of false.
                    if (mDraggingPosition) {
                        mChangeListener.onSlowMotionChange((float) mSlowAEnter / mWidth, -1f, -1f, -1f);
                    } else if (mDraggingSlowAOut) {
                        mChangeListener.onSlowMotionChange(-1f, (float) mSlowAOut / mWidth, -1f, -1f);
                    } else if (mDraggingSlowBEnter) {
                        mChangeListener.onSlowMotionChange(-1f, -1f, (float) mSlowBEnter / mWidth, -1f);
                    } else if (mDraggingSlowBOut) {
                        mChangeListener.onSlowMotionChange(-1f, -1f, -1f, (float) mSlowBOut / mWidth);
                    }
                    mChangeListener.onSlowMotionChangingStatus(false);
                }

                mDraggingPosition = false;
                mDraggingSlowAOut = false;
                mDraggingSlowBEnter = false;
                mDraggingSlowBOut = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mChangeListener != null) {
                    mChangeListener.onSlowMotionChangingStatus(false);
                }
                // Cancel ends the drag without reporting a final position, though the pixel
                // boundaries keep any moves already made.
                mDraggingPosition = false;
                mDraggingSlowAOut = false;
                mDraggingSlowBEnter = false;
                mDraggingSlowBOut = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves within one pixel of the press point are ignored.
                if (Math.abs(curX - mStartX) > 1f) {
                    if (mDraggingPosition) {
                        // Each handle is clamped to stay at least mNormalLineGap pixels from its
                        // neighbours and within 0 to mWidth. Example: with width 1000, A out at
                        // 400 and a gap of 10, dragging A enter to 395 clamps it to 390 and seeks
                        // to 0.39.
                        if (curX < 0) {
                            curX = 0;
                        } else if (curX > mSlowAOut - mNormalLineGap) {
                            curX = mSlowAOut - mNormalLineGap;
                        }
                        mSlowAEnter = (int) curX;
                        invalidate();
                        if (mChangeListener != null) {
                            mChangeListener.onSlowMotionSeek((float) mSlowAEnter / mWidth);
                        }
                    } else if (mDraggingSlowAOut) {
                        // With B present, A out stops mNormalLineGap before B enter; otherwise it
                        // may reach the strip end.
                        if (mHasLeftRange) {
                            if (curX < mSlowAEnter + mNormalLineGap) {
                                curX = mSlowAEnter + mNormalLineGap;
                            } else if (curX > mSlowBEnter - mNormalLineGap) {
                                curX = mSlowBEnter - mNormalLineGap;
                            }
                            mSlowAOut = (int) curX;
                            invalidate();
                            if (mChangeListener != null) {
                                mChangeListener.onSlowMotionSeek((float) mSlowAOut / mWidth);
                            }
                        } else {
                            if (curX < mSlowAEnter + mNormalLineGap) {
                                curX = mSlowAEnter + mNormalLineGap;
                            } else if (curX > mWidth) {
                                curX = mWidth;
                            }
                            mSlowAOut = (int) curX;
                            invalidate();
                            if (mChangeListener != null) {
                                mChangeListener.onSlowMotionSeek((float) mSlowAOut / mWidth);
                            }
                        }
                    }
                    if (mHasLeftRange) {
                        if (mDraggingSlowBEnter) {
                            if (curX < mSlowAOut + mNormalLineGap) {
                                curX = mSlowAOut + mNormalLineGap;
                            } else if (curX > mSlowBOut - mNormalLineGap) {
                                curX = mSlowBOut - mNormalLineGap;
                            }
                            mSlowBEnter = (int) curX;
                            invalidate();
                            if (mChangeListener != null) {
                                mChangeListener.onSlowMotionSeek((float) mSlowBEnter / mWidth);
                            }
                        } else if (mDraggingSlowBOut) {
                            if (curX < mSlowBEnter + mNormalLineGap) {
                                curX = mSlowBEnter + mNormalLineGap;
                            } else if (curX > mWidth) {
                                curX = mWidth;
                            }
                            mSlowBOut = (int) curX;
                            invalidate();
                            if (mChangeListener != null) {
                                mChangeListener.onSlowMotionSeek((float) mSlowBOut / mWidth);
                            }
                        }
                    }
                }
                break;
            default:
        }
        return super.onTouchEvent(event);
    }

    public void setSlowMotionChangeListener(SlowMotionChangeListener changeListener) {
        mChangeListener = changeListener;
    }

    /**
     * set whether need slow motion control
     *
     * @param enableSlowmotion the condition
     */
    public void setSlowMotionEnable(boolean enableSlowmotion) {
        mEnableSlowmotion = enableSlowmotion;
    }

    /**
     * set slow window list
     *
     * @param slowMotionPositions the list
     */
    public void setSlowMotionEnableandList(float[] slowMotionPositions) {
        // The array is cloned, so later changes to the caller's array do not reach the view; it is
        // read on the first draw after each layout.
        mSlowMotionPositions = slowMotionPositions.clone();
    }

    /**
     * Receives drag state, live positions and final positions, all as fractions of the strip
     * width.
     */
    public interface SlowMotionChangeListener {
        void onSlowMotionChange(float slowAEnter, float slowAOut, float slowBEnter, float slowBOut);

        void onSlowMotionChangingStatus(boolean isChanging);

        void onSlowMotionSeek(float slow);
    }
}
