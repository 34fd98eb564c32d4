/*
 * Turns a single-finger drag over the shown image into a brush stroke and hands the finished
 * stroke to pathListener.onPathEnd. Each stroke builds two things: a smoothed Path in image
 * coordinates, drawn under currMatrix, and an EliminatePath entry whose points are mapped against
 * currDrawingOutBound. The flags isClickEvent and isRotateScaleEvent decide what each scroll does.
 * A stroke is delivered on up or cancel, when a scale/rotate gesture begins, or after five seconds
 * on low-performance platforms. updateCurrentMatrix reads mGestureAnimator without a null check,
 * so an animator has to be set before the first down or draw.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.oplus.gallery.foundation.ui.MatrixExtKt;
import com.oplus.gallery.foundation.ui.animator.GestureAnimator;
import com.oplus.gallery.foundation.ui.gesture.GestureRecognizerView;
import com.oplus.gallery.foundation.ui.gesture.detector.ScaleRotateDetector;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.math.MathUtils;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.foundation.util.thread.ThreadUtils;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminatePath;

/**
 * 智能消除画布view，负责绘制画笔的轨迹，并把要消除的路径信息回调给外部
 */
public class EliminateView extends GestureRecognizerView implements IEliminatePathPainter {
    private static final String TAG = "EliminateView";

    /**
     * The view-space down point; onScroll measures the slop distance from it.
     */
    public float downX = -0.1f;
    public float downY = -0.1f;
    /**
     * isClickEvent stays true until the finger moves past touchSlop after 100 ms; only after that
     * do scroll points extend the stroke.
     */
    public boolean isRotateScaleEvent = false;
    public boolean isClickEvent = true;
    /**
     * Read once at construction; it turns on the five-second stroke cutoff in onScroll.
     */
    public boolean isLowPerformPlatform = FeatureUtils.isLowPerformancePlatform();

    /**
     * Maps image coordinates to view coordinates. Its inverse, via unprojectionPoint, stores path
     * points in image space, so the drawn stroke follows zoom and pan.
     */
    public Matrix currMatrix = new Matrix();
    /**
     * 当前图片的绘制区域
     */
    public RectF currDrawingOutBound = new RectF();

    public Path path = new Path();
    public Paint paint = new Paint();
    public PointF lastPoint = new PointF();
    public EliminatePathListener pathListener;
    /**
     * Non-null only between a down inside the bounds and the end of that stroke.
     */
    public EliminatePath entry;
    public EliminatePath.Size strokeSize;

    /**
     * 画布是否可以绘制，可以响应触摸事件
     */
    public boolean touchEnabled = true;

    /**
     * The system touch slop in pixels, used to tell a tap from a drag.
     */
    public int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    public EliminateView(Context context) {
        super(context, true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(context.getColor(R.color.picture3d_eliminate_paint_color));
        // Round joins and caps keep the quadratic segments added in onScroll visually continuous.
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        postInvalidateOnAnimation();
    }

    @Override
    public void clearContent() {

    }

    @Override
    public boolean getTouchable() {
        return touchEnabled;
    }

    /**
     * invalidate may only be called on the main thread; other threads post the redraw instead.
     */
    @Override
    public void invalidPath() {
        if (ThreadUtils.isMainThread()) {
            invalidate();
        } else {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Refreshes the bounds first so the containment test uses the current image position.
        updateCurrentMatrix();
        float touchX = e.getX();
        float touchY = e.getY();
        // A down outside the image still consumes the gesture. Because entry is left null from the
        // last up, later scrolls add nothing.
        if (!currDrawingOutBound.contains(touchX, touchY)) {
            GLog.d(TAG, "onDown mDrawingOutBound is out "
                    + "mCurringDrawingImageOutBound: "
                    + currDrawingOutBound.toString() + " touchX:" + touchX + " touchY:" + touchY);
            return true;
        }
        downX = touchX;
        downY = touchY;
        isClickEvent = true; //初始化记录
        isRotateScaleEvent = false;

        // Example: with currMatrix scaling by 2 and translating by (100, 0), a touch at (300, 50)
        // is stored as (100, 25).
        PointF pointF = MathUtils.unprojectionPoint(currMatrix, touchX, touchY);
        lastPoint.set(pointF);
        path.reset();
        path.moveTo(lastPoint.x, lastPoint.y);
        // Re-applied on every down so the paint width is converted with the current matrix.
        // strokeSize must be non-null, since setStrokeSize reads its stroke width.
        setStrokeSize(strokeSize);
        entry = new EliminatePath(strokeSize, currDrawingOutBound);
        // Entry points come from view coordinates mapped with mapPointTopDrawingBound, not from
        // the unprojected image point used for the Path.
        entry.addPoint(mapPointTopDrawingBound(touchX, touchY, currDrawingOutBound));
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateCurrentMatrix();
        // The clip is set before save, so it survives restore and keeps the stroke inside the
        // image area.
        canvas.clipRect(currDrawingOutBound);
        canvas.save();
        canvas.concat(currMatrix);
        if (!path.isEmpty()) {
            canvas.drawPath(path, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onScaleRotate(float focusX, float focusY, float screenDegree, float deltaDegree, float screenDistance,
            float scaleFactor, ScaleRotateDetector detector) {
        if (GProperty.PHOTOEDIT_DEBUG) {
            GLog.d(TAG, "onScaleRotate, angle = " + screenDegree + ", scale = " + scaleFactor);
        }
        return super.onScaleRotate(focusX, focusY, screenDegree, deltaDegree, screenDistance, scaleFactor, detector);
    }

    @Override
    public boolean onScaleRotateBegin(float focusX, float focusY, float screenDegree, float deltaDegree,
            float screenDistance, float scaleFactor, ScaleRotateDetector detector) {
        GLog.d(TAG, "onScaleRotateBegin, angle: " + screenDegree + ", scale: "
                + scaleFactor + ", mIsClickEvent: " + isClickEvent + ", mEntry: " + entry);
        // While this is true, onScroll pans and zooms instead of drawing.
        isRotateScaleEvent = true;
        //如果路径已经有了，触发了旋转缩放的事件，说明是要操作图片而不是去画笔路径
        if (!isClickEvent) {
            // A stroke already in progress is finished and delivered before the image is
            // manipulated.
            if (entry != null) {
                if (pathListener != null) {
                    pathListener.onPathEnd(entry);
                }
                path.reset();
                invalidate();
                entry = null;
            }
        } else if (!path.isEmpty()) {
            // Still in the tap phase: anything drawn is discarded without notifying the listener.
            path.reset();
            invalidate();
            entry = null;
        }
        return super.onScaleRotateBegin(focusX, focusY, screenDegree, deltaDegree, screenDistance, scaleFactor, detector);
    }

    @Override
    public boolean onScaleRotateEnd(float focusX, float focusY, float screenDegree, float deltaDegree,
            float screenDistance, float scaleFactor, ScaleRotateDetector detector) {
        GLog.d(TAG, "onScaleRotateEnd, angle : " + screenDegree + ", scale : " + scaleFactor);
        // Cleared so later scrolls fall back to the tap-check or drawing branches.
        isRotateScaleEvent = false;
        return super.onScaleRotateEnd(focusX, focusY, screenDegree, deltaDegree, screenDistance, scaleFactor, detector);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A scroll counts only after 100 ms since down. For example, a move 80 ms after down is
        // ignored while still in the tap phase.
        boolean scrollDetected = e2.getEventTime() - e2.getDownTime() > 100;
        if (GProperty.PHOTOEDIT_DEBUG) {
            GLog.d(TAG, "onScroll, scrollDetected = " + scrollDetected + ", mIsRotateScaleEvent = "
                    + isRotateScaleEvent + ", mIsClickEvent = " + isClickEvent);
        }
        if (scrollDetected && isRotateScaleEvent) {
            // Only scale/rotate gestures reach the superclass scroll handling.
            super.onScroll(e1, e2, distanceX, distanceY);
        } else if (isClickEvent) {
            //判断如果滑了一定距离，就不再是点击事件
            if (scrollDetected) {
                float downX = this.downX;
                float downY = this.downY;
                float moveX = e2.getX();
                float moveY = e2.getY();
                // Example: with touchSlop 16, a down at (200, 200) and a move to (210, 220) gives
                // dy 20 > 16, so the gesture switches to drawing.
                if (Math.abs(moveX - downX) > touchSlop || Math.abs(moveY - downY) > touchSlop) {
                    isClickEvent = false;
                }
            }
        } else {
            //低性能平台上滑动超时，结束当前路径
            if (isLowPerformPlatform && (e2.getEventTime() - e2.getDownTime() > 5000)) {
                GLog.d(TAG, "onScroll, mIsLowPerformPlatform and scroll time out, abort");
                if (entry != null) {
                    entry.addPoint(mapPointTopDrawingBound(e2.getX(), e2.getY(), currDrawingOutBound));
                    if (pathListener != null) {
                        pathListener.onPathEnd(entry);
                    }
                    path.reset();
                    invalidate();
                    entry = null;
                }
                return true;
            }
            if (GProperty.PHOTOEDIT_DEBUG) {
                GLog.d(TAG, "onScroll, mEntry.addPoint normal mEntry:" + entry);
            }
            if (entry != null) {
                float x = e2.getX();
                float y = e2.getY();
                PointF pointF = MathUtils.unprojectionPoint(currMatrix, x, y);
                // The last point is the control point and the midpoint is the end point, which
                // smooths the line. Example: last (10, 10) and new (20, 30) end the curve at (15,
                // 20).
                path.quadTo(lastPoint.x, lastPoint.y, (pointF.x + lastPoint.x) / 2, (pointF.y + lastPoint.y) / 2);
                entry.addPoint(mapPointTopDrawingBound(x, y, currDrawingOutBound));
                lastPoint.set(pointF);
                invalidate();
            }
        }

        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touch is disabled this returns false, so the event is neither consumed nor passed
        // to gesture handling.
        return getTouchable() && super.onTouchEvent(event);
    }

    @Override
    public boolean onUpOrCancel(MotionEvent e) {
        GLog.d(TAG,
                "onUp, mIsClickEvent = " + isClickEvent + ", mEntry = " + entry + " mCurringDrawingImageOutBound: "
                        + currDrawingOutBound.toString());

        // Taps are never reported, because isClickEvent is still true; a drag gets the up point
        // appended before delivery.
        if (!isClickEvent && entry != null && pathListener != null) {
            entry.addPoint(mapPointTopDrawingBound(e.getX(), e.getY(), currDrawingOutBound));
            pathListener.onPathEnd(entry);
        }
        path.reset();
        entry = null;
        isRotateScaleEvent = false;
        // Left false rather than true, so state is reset here for the next gesture, and onDown
        // sets it again only for touches inside the bounds.
        isClickEvent = false;

        invalidate();
        // Called after local state is cleared, so the superclass sees the stroke already ended.
        super.onUpOrCancel(e);
        return true;
    }

    @Override
    public void setEliminatePathListener(EliminatePathListener pathListener) {
        this.pathListener = pathListener;
    }

    @Override
    public void setGestureAnimator(GestureAnimator gestureAnimator) {
        super.setGestureAnimator(gestureAnimator);
        updateCurrentMatrix();
    }

    @Override
    public void setStrokeSize(EliminatePath.Size size) {
        strokeSize = size;
        GLog.d(TAG, "[setStrokeSize] size:" + size.getStrokeWidth());
        // Converts the screen-space width into image units. For example, with the matrix scaling
        // by 4, a width of 40 becomes 10; the result never drops below 0.03.
        float lineWidth = MathUtils.unprojectionRadius(currMatrix, size.getStrokeWidth());
        lineWidth = Math.max(lineWidth, 0.03f);
        GLog.d(TAG, "setStrokeSize :" + lineWidth);
        paint.setStrokeWidth(lineWidth);
    }

    @Override
    public void setTouchable(boolean touchable) {
        touchEnabled = touchable;
    }

    /**
     * 绘制区域变化时，更新当前的绘制区域和图片变换矩阵
     */
    public final void updateCurrentMatrix() {
        // The matrix is rebuilt from the animator's image transform only when the drawing bounds
        // differ from the cached copy. onDown and onDraw call this on every event.
        final var currDrawOutbound = mGestureAnimator.getCurrentDrawingOutBound();
        if (currDrawingOutBound.equals(currDrawOutbound)) {
            return;
        }
        currDrawingOutBound.set(currDrawOutbound);

        final var imageTransform = mGestureAnimator.getCurrentImageTransform();
        MatrixExtKt.transformMatrix(currMatrix, imageTransform);
    }
}
