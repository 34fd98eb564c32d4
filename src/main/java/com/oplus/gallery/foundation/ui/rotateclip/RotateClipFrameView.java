package com.oplus.gallery.foundation.ui.rotateclip;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.oplus.aiunit.vision.RotateClipAlphaUpdater;
import com.oplus.aiunit.vision.RotateClipAnimatorListener;
import com.oplus.gallery.foundation.ui.animator.GestureAnimator;

/**
 * The crop frame of the rotate-and-clip page: over the stencil of {@link ClipFrameView} it draws the frame, its
 * corners and, while the frame is dragged or the gesture animator shows them, the 3x3 grid lines. Dragging an edge
 * or a corner of the frame moves it inside the display rect (keeping the ratio set by setFrameRatio, and no
 * smaller than the configured minimum); the page hears of it through {@link OnClipOperationListener} and applies
 * the new frame to its gesture animator. Touches away from the frame go to the image gestures.
 */
public class RotateClipFrameView extends ClipFrameView {
    private static final int EDGE_NONE = 0;
    private static final int EDGE_LEFT = 1;
    private static final int EDGE_TOP = 1 << 1;
    private static final int EDGE_RIGHT = 1 << 2;
    private static final int EDGE_BOTTOM = 1 << 3;
    private static final int GRID_DIVISIONS = 3;
    private static final long GRID_FADE_DURATION = 200L;
    private static final float EDGE_HIT_DP = 24f;
    private static final float FRAME_STROKE_DP = 1f;
    private static final float CORNER_STROKE_DP = 3f;
    private static final float CORNER_LENGTH_DP = 16f;
    private static final float GRID_STROKE_DP = 0.5f;

    /**
     * Paint of the frame border; its alpha follows the gesture animator's clip rect alpha.
     */
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Paint of the grid lines, faded in while the frame is dragged and out afterwards.
     */
    public final Paint fadeTarget = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The grid fade in progress, if any.
     */
    public Animator runningAnimator = null;

    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF dragStartRect = new RectF();
    private final RectF dragLimitRect = new RectF();
    private final float edgeHitSize;
    private final float cornerLength;
    private int dragEdges = EDGE_NONE;
    private float downX;
    private float downY;
    private int gridAlpha = HIDE_ALPHA;
    private boolean canShowResetText = true;

    private OnRestoreStateListener restoreStateListener;
    private OnClipOperationListener clipOperationListener;
    private OnMaskColorChangeListener maskColorChangeListener;

    public RotateClipFrameView(Context context, RotateClipConfig config) {
        super(context, config);
        final float density = getResources().getDisplayMetrics().density;
        edgeHitSize = EDGE_HIT_DP * density;
        cornerLength = CORNER_LENGTH_DP * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(FRAME_STROKE_DP * density);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(CORNER_STROKE_DP * density);
        fadeTarget.setStyle(Paint.Style.STROKE);
        fadeTarget.setColor(Color.WHITE);
        fadeTarget.setStrokeWidth(GRID_STROKE_DP * density);
        fadeTarget.setAlpha(HIDE_ALPHA);
    }

    public void setRestoreStateListener(OnRestoreStateListener listener) {
        restoreStateListener = listener;
    }

    public void setClipOperationListener(OnClipOperationListener listener) {
        clipOperationListener = listener;
    }

    public void setOnMaskColorChangeListener(OnMaskColorChangeListener listener) {
        maskColorChangeListener = listener;
    }

    /**
     * @return a copy of the current frame.
     */
    public RectF getClipFrameRect() {
        return new RectF(getClipRect());
    }

    /**
     * @return the frame ratio (width / height) set by setFrameRatio; FREE_RATIO (0) for a free frame.
     */
    public float getClipRatioData() {
        return getClipRatio();
    }

    /**
     * @return true when the image or the frame differs from the original, so it can be restored.
     */
    public boolean getRestoreState() {
        final GestureAnimator animator = mGestureAnimator;
        return (animator != null) && (animator.isTransformChanged() || animator.isClipRectChanged());
    }

    public boolean canShowResetText() {
        return canShowResetText;
    }

    /**
     * Whether the page may offer its reset action for the current state.
     */
    public void setCanShowResetText(boolean canShow) {
        canShowResetText = canShow;
    }

    @Override
    public boolean isTouching() {
        return dragEdges != EDGE_NONE;
    }

    @Override
    public void setGestureDisplayRect(RectF limitRect) {
        if (mGestureAnimator != null) {
            mGestureAnimator.setDisplayRect(limitRect, false, GestureAnimator.EXECUTE_EVOLUTION);
        }
    }

    @Override
    public void updatePaintAlpha(int clipRectAlpha) {
        framePaint.setAlpha(clipRectAlpha);
        cornerPaint.setAlpha(clipRectAlpha);
    }

    @Override
    public void onClipRectChanged(RectF clipRect, int gridAlpha, int clipRectAlpha, RectF highlightRect) {
        if (clipRect == null) {
            return;
        }
        this.gridAlpha = gridAlpha;
        setClipFrameRect(clipRect, gridAlpha, clipRectAlpha, (highlightRect != null) ? highlightRect : clipRect);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final RectF frame = isTouching() ? getClipRect() : getStencilClipRect();
        if (frame.isEmpty()) {
            return;
        }
        // Grid: shown while dragging (faded by fadeTarget's alpha) or when the gesture animator shows it.
        final int alpha = Math.max(fadeTarget.getAlpha(), gridAlpha);
        if (alpha > 0) {
            final int savedAlpha = fadeTarget.getAlpha();
            fadeTarget.setAlpha(alpha);
            for (int i = 1; i < GRID_DIVISIONS; i++) {
                final float x = frame.left + frame.width() * i / GRID_DIVISIONS;
                final float y = frame.top + frame.height() * i / GRID_DIVISIONS;
                canvas.drawLine(x, frame.top, x, frame.bottom, fadeTarget);
                canvas.drawLine(frame.left, y, frame.right, y, fadeTarget);
            }
            fadeTarget.setAlpha(savedAlpha);
        }
        canvas.drawRect(frame, framePaint);
        drawCorners(canvas, frame);
    }

    private void drawCorners(Canvas canvas, RectF frame) {
        final float length = Math.min(cornerLength, Math.min(frame.width(), frame.height()) / 2f);
        canvas.drawLine(frame.left, frame.top, frame.left + length, frame.top, cornerPaint);
        canvas.drawLine(frame.left, frame.top, frame.left, frame.top + length, cornerPaint);
        canvas.drawLine(frame.right, frame.top, frame.right - length, frame.top, cornerPaint);
        canvas.drawLine(frame.right, frame.top, frame.right, frame.top + length, cornerPaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left + length, frame.bottom, cornerPaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left, frame.bottom - length, cornerPaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right - length, frame.bottom, cornerPaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right, frame.bottom - length, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragEdges = (ev.getPointerCount() == 1) ? hitEdges(ev.getX(), ev.getY()) : EDGE_NONE;
                if (dragEdges != EDGE_NONE) {
                    startDrag(ev.getX(), ev.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTouching()) {
                    drag(ev.getX(), ev.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isTouching()) {
                    endDrag();
                    return true;
                }
                break;
            default:
                break;
        }
        return isTouching() || super.onTouchEvent(ev);
    }

    /**
     * The edges of the frame near (x, y): one edge, or two at a corner.
     */
    private int hitEdges(float x, float y) {
        final RectF frame = getClipRect();
        if (frame.isEmpty() || !getTouchableRect().contains(x, y)) {
            return EDGE_NONE;
        }
        final boolean withinX = (x > frame.left - edgeHitSize) && (x < frame.right + edgeHitSize);
        final boolean withinY = (y > frame.top - edgeHitSize) && (y < frame.bottom + edgeHitSize);
        int edges = EDGE_NONE;
        if (withinY && (Math.abs(x - frame.left) < edgeHitSize)) {
            edges |= EDGE_LEFT;
        } else if (withinY && (Math.abs(x - frame.right) < edgeHitSize)) {
            edges |= EDGE_RIGHT;
        }
        if (withinX && (Math.abs(y - frame.top) < edgeHitSize)) {
            edges |= EDGE_TOP;
        } else if (withinX && (Math.abs(y - frame.bottom) < edgeHitSize)) {
            edges |= EDGE_BOTTOM;
        }
        return edges;
    }

    private void startDrag(float x, float y) {
        downX = x;
        downY = y;
        dragStartRect.set(getClipRect());
        final GestureAnimator animator = mGestureAnimator;
        dragLimitRect.set((animator != null) ? animator.getDisplayRect() : getStencilRect());
        setChangeMaskClip(true);
        fadeGrid(SHOW_ALPHA);
        if (maskColorChangeListener != null) {
            maskColorChangeListener.onMaskColorChange(getBackgroundMaskColor());
        }
        if (clipOperationListener != null) {
            clipOperationListener.onClipOperateStart();
        }
    }

    private void drag(float x, float y) {
        final RectF frame = new RectF(dragStartRect);
        final float dx = x - downX;
        final float dy = y - downY;
        final float minWidth = getConfig().getPhotoViewMinimumClipWidth();
        final float minHeight = getConfig().getFrameLineScaleMinHeight();
        if ((dragEdges & EDGE_LEFT) != 0) {
            frame.left = clamp(frame.left + dx, dragLimitRect.left, frame.right - minWidth);
        } else if ((dragEdges & EDGE_RIGHT) != 0) {
            frame.right = clamp(frame.right + dx, frame.left + minWidth, dragLimitRect.right);
        }
        if ((dragEdges & EDGE_TOP) != 0) {
            frame.top = clamp(frame.top + dy, dragLimitRect.top, frame.bottom - minHeight);
        } else if ((dragEdges & EDGE_BOTTOM) != 0) {
            frame.bottom = clamp(frame.bottom + dy, frame.top + minHeight, dragLimitRect.bottom);
        }
        final float ratio = getClipRatio();
        if (ratio != FREE_RATIO) {
            keepRatio(frame, ratio);
        }
        getClipRect().set(frame);
        getStencilClipRect().set(frame);
        onUpdateGrid(frame);
        postInvalidateOnAnimation();
        if (clipOperationListener != null) {
            clipOperationListener.onClipOperateUpdate(new RectF(frame));
        }
    }

    /**
     * Fits the frame to width / height = ratio, keeping the edges not dragged where they are; a frame that would
     * leave the limit is shrunk from the dragged side.
     */
    private void keepRatio(RectF frame, float ratio) {
        final boolean horizontal = (dragEdges & (EDGE_LEFT | EDGE_RIGHT)) != 0;
        final boolean vertical = (dragEdges & (EDGE_TOP | EDGE_BOTTOM)) != 0;
        float width = frame.width();
        float height = frame.height();
        if (horizontal && (!vertical || (width / height > ratio))) {
            height = width / ratio;
        } else {
            width = height * ratio;
        }
        final float maxWidth = ((dragEdges & EDGE_LEFT) != 0) ? (frame.right - dragLimitRect.left)
                : (dragLimitRect.right - frame.left);
        final float maxHeight = ((dragEdges & EDGE_TOP) != 0) ? (frame.bottom - dragLimitRect.top)
                : (dragLimitRect.bottom - frame.top);
        final float scale = Math.min(1f, Math.min(maxWidth / width, maxHeight / height));
        width *= scale;
        height *= scale;
        if ((dragEdges & EDGE_LEFT) != 0) {
            frame.left = frame.right - width;
        } else {
            frame.right = frame.left + width;
        }
        if ((dragEdges & EDGE_TOP) != 0) {
            frame.top = frame.bottom - height;
        } else {
            frame.bottom = frame.top + height;
        }
    }

    private void endDrag() {
        dragEdges = EDGE_NONE;
        fadeGrid(HIDE_ALPHA);
        final RectF frame = new RectF(getClipRect());
        if (clipOperationListener != null) {
            clipOperationListener.onClipOperateEnd(frame);
        }
        if (restoreStateListener != null) {
            restoreStateListener.onRestoreChange();
        }
        postInvalidateOnAnimation();
    }

    private void fadeGrid(int targetAlpha) {
        if (runningAnimator != null) {
            runningAnimator.cancel();
        }
        final ValueAnimator animator = ValueAnimator.ofInt(fadeTarget.getAlpha(), targetAlpha);
        animator.setDuration(GRID_FADE_DURATION);
        animator.addUpdateListener(new RotateClipAlphaUpdater(this));
        animator.addListener(new RotateClipAnimatorListener(this));
        runningAnimator = animator;
        animator.start();
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    @Override
    public void onDetachedFromWindow() {
        if (runningAnimator != null) {
            runningAnimator.cancel();
            runningAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Rotation of the image by the rule under the frame.
     */
    public interface OnRotateChangeListener {
        void onRotateDegreeStart();

        void onRotateDegreeChanged(float degree);

        void onRotateDegreeEnd();
    }

    /**
     * The restorable state (see getRestoreState) may have changed.
     */
    public interface OnRestoreStateListener {
        void onRestoreChange();
    }

    /**
     * Dragging of the frame by the user.
     */
    public interface OnClipOperationListener {
        void onClipOperateStart();

        void onClipOperateUpdate(RectF clipRect);

        void onClipOperateEnd(RectF clipRect);
    }

    /**
     * The user asked to revert all changes.
     */
    public interface OnRevertClickListener {
        void onRevertClicked();
    }

    /**
     * The colour of the mask around the frame, when it changes.
     */
    public interface OnMaskColorChangeListener {
        void onMaskColorChange(int color);
    }
}
