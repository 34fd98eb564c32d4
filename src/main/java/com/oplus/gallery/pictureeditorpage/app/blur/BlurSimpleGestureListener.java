/*
 * Passes press and release gestures from the blur view on to the touch listener held by
 * EditorBlurringUIController. The listener field is read on every event, so one set after
 * construction still takes effect, and a null listener is skipped. onDown returns true and onUp
 * returns false.
 */
package com.oplus.gallery.pictureeditorpage.app.blur;

import com.oplus.gallery.pictureeditorpage.widget.detector.SimpleGestureListenerAdapter;

/**
 * BlurView的SimpleGestureListener，把按下和抬起转给touch事件监听
 */
public class BlurSimpleGestureListener extends SimpleGestureListenerAdapter {
    public final EditorBlurringUIController mController;

    /**
     * 构造函数
     *
     * @param uiController EditorBlurringUIController
     */
    public BlurSimpleGestureListener(EditorBlurringUIController uiController) {
        this.mController = uiController;
    }

    @Override
    public boolean onDown(float x, float y) {
        if (mController.mTouchDownUpListener != null) {
            mController.mTouchDownUpListener.touchDown();
        }
        return true;
    }

    @Override
    public boolean onUp(float x, float y) {
        if (mController.mTouchDownUpListener != null) {
            mController.mTouchDownUpListener.touchUp();
        }
        return false;
    }
}
