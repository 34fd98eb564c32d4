/*
 * Base touch handler that gates each event through a RegionDetecter. Events the detector accepts
 * go to dispatchTouchEvent and then onTouchEvent. Once an event has been consumed, an event the
 * detector rejects is replaced by a cancel. touchConsumed carries that state across a gesture and
 * is cleared on UP or CANCEL, and subclasses override the two handlers, which return false here.
 */
package com.oplus.gallery.collagepage.cobox.render;

import android.view.MotionEvent;

import com.oplus.gallery.collagepage.cobox.kernel.Transform;

public class Touchable {
    public GestureRecognizer gestureRecognizer = null;

    public RegionDetecter regionDetecter = null;

    public boolean touchConsumed = false;

    public Touchable() {
        regionDetecter = new RegionDetecter();
    }

    public final GestureRecognizer getGestureRecognizer() {
        return gestureRecognizer;
    }

    public final void setGestureRecognizer(GestureRecognizer recognizer) {
        gestureRecognizer = recognizer;
    }

    public final RegionDetecter getRegionDetector() {
        return regionDetecter;
    }

    public final void setRegionDetector(RegionDetecter regionDetector) {
        this.regionDetecter = regionDetector;
    }

    public final RegionDetecter getRegionDetecter() {
        return regionDetecter;
    }

    /**
     * DetectActon, Scale, Move, etc.
     *
     * @param event Touch Event
     * @return 是否消耗事件
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * 转发给各个可见对象
     *
     * @param event 触摸事件
     * @return true--已消耗
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * 设置区域检测的变换
     *
     * @param transform 变换矩阵
     */
    public void setRegionTransformAreaReference(Transform transform) {
        regionDetecter.setTransfrom(transform);
    }

    public boolean handleTouchEvent(MotionEvent event) {
        boolean handled = false;
        // dispatchTouchEvent gets the first chance, and onTouchEvent runs only when it returns
        // false.
        if (regionDetecter.onTouchEvent(event)) {
            handled = dispatchTouchEvent(event);
            if (!handled) {
                handled = onTouchEvent(event);
            }
            if (handled) {
                touchConsumed = true;
            }
        } else {
            if (touchConsumed) {
                // 取消当前触碰
                MotionEvent cancelEvent = MotionEvent.obtain(event);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                handled = dispatchTouchEvent(cancelEvent);
                if (!handled) {
                    handled = onTouchEvent(cancelEvent);
                }
                cancelEvent.recycle();
            }
        }
        // The reset reads the original action, so an UP outside the region also clears the flag.
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchConsumed = false;
                break;
            default:
                break;
        }
        return handled;
    }
}
