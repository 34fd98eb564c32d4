/*
 * Shows an overlay on a video preview where the user picks, drags, taps and deletes subtitles. The
 * host passes subtitle quads through setDrawSubTitleList and the video size through
 * updateVideoBorder. Each touch goes to a GestureDetector: onDown records whether the delete icon
 * or a subtitle was hit, then onSingleTapUp and onScroll act on those flags and report to
 * OnSubTitleTouchListener. In editor mode onDraw outlines the selected subtitle, places the delete
 * icon and saves its hit rectangle, and paints bands outside the video area. The selection, the
 * mode and the touch flags are shared between the gesture callbacks and onDraw.
 */
package com.oplus.gallery.videoeditorpage.video.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils;
import com.oplus.gallery.framework.abilities.videoedit.data.SubTitleInfo;
import com.oplus.gallery.videoeditorpage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频页面字幕拖动编辑
 *
 */
public class VideoSubTitleEditTextView extends View {
    private static final String TAG = "VideoSubTitleEditTextView";

    /**
     * Scratch rectangle that onDraw refills with the padded outline of the selected subtitle.
     */
    public final Rect mTempRect = new Rect();

    public GestureDetector mGestureDetector;
    public Bitmap mDeleteButtonBitmap;
    /**
     * Hit area of the delete icon in view pixels. Only onDraw sets it, in editor mode; elsewhere
     * it is reset to empty, and an empty RectF contains no point.
     */
    public RectF mDeleteButtonRect = new RectF();
    /**
     * The view's own list; setDrawSubTitleList clears it and copies the caller's entries into it.
     */
    public List<SubTitleInfo> mSubTitleList = new ArrayList<>();
    public Paint mPaint = new Paint();
    public OnSubTitleTouchListener mSubTitleTouchListener;
    /**
     * Half the icon size, used to center the delete bitmap on a corner of the outline.
     */
    public float mDeleteButtonHalfHeight;
    public float mDeleteButtonHalfWidth;
    /**
     * Pixels added on every side of a subtitle's box, for both hit testing and the drawn outline;
     * with 10 px, a 200x40 box becomes 220x60.
     */
    public int mRectPadding = 0;
    public int mBackgroundColor;
    public int mShadowColor;
    /**
     * Position in mSubTitleList, -1 for none. Replacing the list does not reset it, so every
     * reader checks it against the list size.
     */
    public int mSelectedIndex = -1;
    /**
     * Left/right are set when the video is narrower than the layout, up/down otherwise; the unused
     * pair is 0. A zero pair means "use the full view size" everywhere else.
     */
    public int mLeftBorder = 0;
    public int mRightBorder = 0;
    public int mUpBorder = 0;
    public int mDownBorder = 0;
    /**
     * Set by onDown, then read by onSingleTapUp and onScroll in the same gesture.
     */
    public boolean mTouchingSubTitle = false;
    public boolean mTouchingDeleteButton = false;
    public boolean mEditorMode = false;

    public GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            float x = e.getX(), y = e.getY();

            // The icon is tested first, so a press on the icon over a subtitle counts as delete
            // and not as a subtitle hit.
            mTouchingDeleteButton = mDeleteButtonRect.contains(x, y);
            if (!mTouchingDeleteButton) {

                if (mSubTitleList != null && mSubTitleList.size() > 0) {
                    //未进入编辑模式，查询当前字幕所在区域
                    if (!mEditorMode) {
                        int index = 0;
                        for (SubTitleInfo info : mSubTitleList) {
                            List<PointF> fourPointPos = info.getFourPointPos();
                            mTouchingSubTitle = hitTestQuad(fourPointPos, x, y);
                            if (mTouchingSubTitle) {
                                mSelectedIndex = index;
                                break;
                            }
                            index++;
                        }
                    } else if (mSelectedIndex >= 0 && mSelectedIndex < mSubTitleList.size()) {
                        List<PointF> fourPointPos = mSubTitleList.get(mSelectedIndex).getFourPointPos();
                        mTouchingSubTitle = hitTestQuad(fourPointPos, x, y);
                    }
                }
            }
            // Returning true claims the down event, so the detector goes on to receive the scroll
            // and tap events that follow.
            return true;
        }

        // Uses point 0 and point 2 as opposite corners of an axis-aligned box and ignores points 1
        // and 3. For example, (100,50) and (300,90) with padding 10 give Rect(90,40,310,100), so a
        // touch at (95,45) hits.
        public final boolean hitTestQuad(List<PointF> list, float x, float y) {
            if (list == null || list.size() != 4) {
                return false;
            }
            Region edit = new Region();
            int leftTop = (int) list.get(0).x - mRectPadding;
            int top = (int) list.get(0).y - mRectPadding;
            int rightButton = (int) list.get(2).x + mRectPadding;
            int bottom = (int) list.get(2).y + mRectPadding;
            edit.set(new Rect(leftTop, top, rightButton, bottom));
            return edit.contains((int) x, (int) y);
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            float x = e.getX(), y = e.getY();
            // A delete only fires if the finger also lifts inside the icon, not just presses on
            // it.
            if (mTouchingDeleteButton) {
                //响应删除按钮事件，删除编辑框的字幕
                if (mDeleteButtonRect.contains(x, y)) {
                    if (mSubTitleList != null && mSubTitleList.size() >= (mSelectedIndex + 1)) {
                        // Reports the subtitle's own index, not its list position, then leaves
                        // editor mode.
                        mSubTitleTouchListener.onDel(mSubTitleList.get(mSelectedIndex).getSubTitleIndex());
                        exitEditorMode();
                    }
                }
            } else if (mTouchingSubTitle) {
                //单击字幕区域，如果非编辑模式，进入字幕编辑模式
                if (!mEditorMode) {
                    mEditorMode = true;
                    invalidate();
                } else {
                    //通知单击事件
                    if (mSubTitleTouchListener != null) {
                        if (mSubTitleList != null && mSubTitleList.size() >= (mSelectedIndex + 1)) {
                            mSubTitleTouchListener.onClickTouch(mSubTitleList.get(mSelectedIndex).getSubTitleIndex());
                        }
                    }
                }
            } else {
                // A tap that hit neither the icon nor a subtitle ends editing.
                exitEditorMode();
            }

            // Cleared so the next gesture has to hit a subtitle again in onDown.
            mTouchingSubTitle = false;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            //如果编辑模式，判断位置，发送通知
            if (mTouchingSubTitle
                    && mEditorMode
                    && mSubTitleList != null && mSubTitleList.size() >= (mSelectedIndex + 1)) {

                // The detector's distance is previous minus current position, so subtracting it
                // moves the center with the finger. A center of (200,100) with distanceX -15 gives
                // dxPos 215.
                List<PointF> fourPointPos = mSubTitleList.get(mSelectedIndex).getFourPointPos();
                PointF subTitleCenterPos = new PointF();
                subTitleCenterPos.x = (fourPointPos.get(0).x + fourPointPos.get(2).x) / 2;
                subTitleCenterPos.y = (fourPointPos.get(0).y + fourPointPos.get(2).y) / 2;
                if (mSubTitleTouchListener != null) {
                    float dxPos = subTitleCenterPos.x - distanceX;
                    float dyPos = subTitleCenterPos.y - distanceY;
                    float dxPosLeft = fourPointPos.get(0).x - distanceX;
                    float dxPosRight = fourPointPos.get(2).x - distanceX;
                    boolean needClip = false;
                    // With side bands, the drag is rejected when the new center goes past one
                    // border while the opposite edge is still more than 50 px inside the other
                    // border, or when the center comes within 3 px of the top or bottom. With
                    // borders 120 and 600, a center at 118 and a right edge at 400 are rejected.
                    if (mLeftBorder > 0 && mRightBorder > 0) { //比较左右边界
                        if (dxPos <= mLeftBorder && dxPosRight <= (mRightBorder - 50)) {
                            needClip = true;
                        } else if (dxPos >= mRightBorder && dxPosLeft >= (mLeftBorder + 50)) {
                            needClip = true;
                        } else if (dyPos >= getHeight() - 3 || dyPos <= 3) {
                            needClip = true;
                        }
                    } else if (mUpBorder > 0 && mDownBorder > 0) { //上下边界
                        if (dxPos <= 3 || dxPos >= getWidth() - 3) {
                            needClip = true;
                        } else if (dyPos >= mDownBorder || dyPos <= mUpBorder) {
                            needClip = true;
                        }
                    } else {
                        // With no borders set, the center must stay more than 3 px inside the view
                        // on every side.
                        if (dxPos <= 3 || dxPos >= getWidth() - 3) {
                            needClip = true;
                        } else if (dyPos >= getHeight() - 3 || dyPos <= 3) {
                            needClip = true;
                        }
                    }
                    // The view stores no new position; the outline moves only when the host passes
                    // updated quads to setDrawSubTitleList.
                    if (!needClip) {
                        mSubTitleTouchListener.onDrag(mSubTitleList.get(mSelectedIndex).getSubTitleIndex(),
                                subTitleCenterPos,
                                new PointF(dxPos, dyPos));
                    }
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Returning false means a fling has no effect beyond the scrolls that came before it.
            return false;
        }
    };

    public VideoSubTitleEditTextView(Context context) {
        super(context);
        init();
    }

    public VideoSubTitleEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoSubTitleEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public VideoSubTitleEditTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public final void init() {
        setForceDarkAllowed(false);
        // The view starts GONE and stays hidden until the host makes it visible.
        setVisibility(GONE);
        mGestureDetector = new GestureDetector(getContext(), mGestureListener);
        mDeleteButtonBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.videoeditor_editor_subtitle_delete_button);
        mDeleteButtonHalfHeight = mDeleteButtonBitmap.getHeight() / 2.0f;
        mDeleteButtonHalfWidth = mDeleteButtonBitmap.getWidth() / 2.0f;
        mRectPadding = getResources().getDimensionPixelSize(R.dimen.video_editor_subtitle_rect_larger);
        mBackgroundColor = getResources().getColor(R.color.videoeditor_video_editor_background_color, null);
        mShadowColor = getResources().getColor(R.color.videoeditor_subtitle_shadow_color, null);
        // White 3 px stroke with a soft shadow, so the outline shows on both light and dark video
        // frames.
        mPaint.setColor(Color.WHITE); // 笔的颜色
        mPaint.setAntiAlias(true); // 抗锯齿
        mPaint.setStrokeWidth(3.0f);
        mPaint.setStyle(Paint.Style.STROKE); // 空心矩形
        mPaint.setShadowLayer(2.0f, 0, 0, mShadowColor);
    }

    /**
     * An empty or null list also leaves editor mode and clears the icon area, since nothing is
     * left to edit.
     */
    public void setDrawSubTitleList(List<SubTitleInfo> list) {
        mSubTitleList.clear();
        if (list != null && list.size() > 0) {
            mSubTitleList.addAll(list);
        } else {
            mEditorMode = false;
            mDeleteButtonRect.set(0, 0, 0, 0);
        }
        invalidate();
    }

    public void setCurrentEditorSubTitle(long subTitleIndex) {
        // Matches by subtitle index, not list position, so the list must be set first. Indexes of
        // 0 or below, or ones not in the list, leave the state unchanged.
        if (mSubTitleList != null && mSubTitleList.size() > 0 && subTitleIndex > 0) {
            int index = 0;
            for (SubTitleInfo info : mSubTitleList) {
                if (info.getSubTitleIndex() == subTitleIndex) {
                    mSelectedIndex = index;
                    mEditorMode = true;
                    invalidate();
                    return;
                }
                index++;
            }
        }
    }

    /**
     * Does nothing when not editing; clearing the icon rectangle stops a hidden icon from catching
     * taps.
     */
    public void exitEditorMode() {
        if (mEditorMode) {
            mEditorMode = false;
            mDeleteButtonRect.set(0, 0, 0, 0);
            invalidate();
        }
    }

    public void setOnSubTitleTouchListener(OnSubTitleTouchListener touchListener) {
        this.mSubTitleTouchListener = touchListener;
    }

    public void updateVideoBorder(int videoWidth, int videoHeight) {
        // Reads the layout params, so only explicit pixel sizes work; MATCH_PARENT and
        // WRAP_CONTENT are negative, fail the check, and leave the borders as they were.
        int layoutWidth = getLayoutParams().width;
        int layoutHeight = getLayoutParams().height;

        if (layoutWidth > 0 && layoutHeight > 0 && videoWidth > 0 && videoHeight > 0) {
            float wDivH = videoWidth / (float) videoHeight;
            float layoutWDivH = layoutWidth / (float) layoutHeight;
            // For layout 1080x600 and video 1920x1080: 1.78 < 1.8, so fitWidth is 1066, left is 7
            // and right is 1073. For layout 1080x1920, the else branch gives fitHeight 607, up 656
            // and down 1264.
            if (wDivH < layoutWDivH) {
                int fitWidth = videoWidth * layoutHeight / videoHeight;
                mLeftBorder = (layoutWidth - fitWidth) / 2;
                mRightBorder = layoutWidth - mLeftBorder;
                mUpBorder = 0;
                mDownBorder = 0;
                LogFormatUtils.logIntMessage(
                        LogMessageBuilder.newLogBuilder("updateVideoBorder() mLeftBorder:")
                                .append(mLeftBorder)
                                .append(" mRightBorder:"), mRightBorder, TAG);
            } else {
                int fitHeight = videoHeight * layoutWidth / videoWidth;
                mLeftBorder = 0;
                mRightBorder = 0;
                mUpBorder = (layoutHeight - fitHeight) / 2;
                mDownBorder = layoutHeight - mUpBorder;
                LogFormatUtils.logIntMessage(
                        LogMessageBuilder.newLogBuilder("updateVideoBorder() mUpBorder:")
                                .append(mUpBorder)
                                .append(" mDownBorder:"), mDownBorder, TAG);
            }
        }
    }

    /**
     * Centers are in view pixels; each id is the value of SubTitleInfo.getSubTitleIndex.
     */
    public interface OnSubTitleTouchListener {
        void onDrag(long subTitleIndex, PointF oldCenter, PointF newCenter);

        void onClickTouch(long subTitleIndex);

        void onDel(long subTitleIndex);
    }

    /**
     * 获取当前视频位置的x的百分比
     *
     * @param x x
     * @return 当前x位置百分比
     */
    public float getXPercent(float x) {
        float width;
        if (mLeftBorder > 0 && mRightBorder > 0) {
            x -= mLeftBorder;
            width = (mRightBorder - mLeftBorder);
        } else {
            width = getWidth();
        }
        float percent = x / width;
        if (percent < 0) {
            percent = 0f;
        } else if (Float.compare(percent, 1f) > 0) {
            percent = 1f;
        }
        return percent;
    }

    /**
     * 获取当前视频位置的y的百分比
     *
     * @param y y
     * @return 当前y位置百分比
     */
    public float getYPercent(float y) {
        float height;
        if (mUpBorder > 0 && mDownBorder > 0) {
            y -= mUpBorder;
            height = (mDownBorder - mUpBorder);
        } else {
            height = getHeight();
        }
        float percent = y / height;
        if (percent < 0) {
            percent = 0f;
        } else if (Float.compare(percent, 1f) > 0) {
            percent = 1f;
        }
        return percent;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing unless editing with a selection that falls inside the list.
        if (!mEditorMode || mSelectedIndex < 0 || mSubTitleList == null || mSubTitleList.size() < (mSelectedIndex + 1)) {
            return;
        }
        List<PointF> fourPointPos = mSubTitleList.get(mSelectedIndex).getFourPointPos();
        if (fourPointPos == null || fourPointPos.size() != 4) {
            return;
        }

        // The same padded box that hitTestQuad uses, so the outline matches the touch area.
        int leftTop = (int) fourPointPos.get(0).x - mRectPadding;
        int top = (int) fourPointPos.get(0).y - mRectPadding;
        int rightButton = (int) fourPointPos.get(2).x + mRectPadding;
        int bottom = (int) fourPointPos.get(2).y + mRectPadding;
        // 绘制一个空心矩形
        mTempRect.set(leftTop, top, rightButton, bottom);
        canvas.drawRect(mTempRect, mPaint);
        // In RTL the icon is centered on point 3, shifted right and up by the padding; otherwise
        // on point 0, shifted left and up. The saved rectangle equals the bitmap's bounds, so the
        // touch area is exactly the icon.
        if (ResourceUtils.isRTL(getContext())) {
            canvas.drawBitmap(mDeleteButtonBitmap,
                    fourPointPos.get(3).x - mDeleteButtonHalfWidth + mRectPadding,
                    fourPointPos.get(3).y - mDeleteButtonHalfHeight - mRectPadding, mPaint);
            mDeleteButtonRect.set(fourPointPos.get(3).x - mDeleteButtonHalfWidth + mRectPadding,
                    fourPointPos.get(3).y - mDeleteButtonHalfHeight - mRectPadding,
                    fourPointPos.get(3).x + mDeleteButtonHalfWidth + mRectPadding,
                    fourPointPos.get(3).y + mDeleteButtonHalfHeight - mRectPadding);
        } else {
            canvas.drawBitmap(mDeleteButtonBitmap,
                    fourPointPos.get(0).x - mDeleteButtonHalfWidth - mRectPadding,
                    fourPointPos.get(0).y - mDeleteButtonHalfHeight - mRectPadding, mPaint);
            mDeleteButtonRect.set(fourPointPos.get(0).x - mDeleteButtonHalfWidth - mRectPadding,
                    fourPointPos.get(0).y - mDeleteButtonHalfHeight - mRectPadding,
                    fourPointPos.get(0).x + mDeleteButtonHalfWidth - mRectPadding,
                    fourPointPos.get(0).y + mDeleteButtonHalfHeight - mRectPadding);
        }
        //解决上下左右可能移动到视频之外的问题
        if (mLeftBorder > 0 && mRightBorder > 0) {
            canvas.save();
            canvas.clipRect(0, 0, mLeftBorder, getHeight());
            canvas.drawColor(mBackgroundColor);
            canvas.restore();
            canvas.save();
            canvas.clipRect(mRightBorder, 0, getWidth(), getHeight());
            canvas.drawColor(mBackgroundColor);
            canvas.restore();
        } else if (mUpBorder > 0 && mDownBorder > 0) {
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), mUpBorder);
            canvas.drawColor(mBackgroundColor);
            canvas.restore();
            canvas.save();
            canvas.clipRect(0, mDownBorder, getWidth(), getHeight());
            canvas.drawColor(mBackgroundColor);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the detector; its result decides whether the view keeps receiving
        // the gesture.
        return mGestureDetector.onTouchEvent(event);
    }
}
