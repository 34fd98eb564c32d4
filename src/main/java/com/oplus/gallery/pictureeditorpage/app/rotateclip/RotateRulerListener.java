/*
 * Connects the rotation ruler to the rotate/clip controller. When a drag starts, it stores the
 * ruler angle and, if a gesture changed the scale, caches the animator's current scale as the
 * base. During user drags it rotates by the difference between the new and the previous angle,
 * resizes against that cached base, posts a state update, and vibrates when the ruler index
 * changes. Reads and writes of cachedScale and scaleDirty are synchronized on the clip listener.
 */
package com.oplus.gallery.pictureeditorpage.app.rotateclip;

import com.oplus.gallery.addon.os.VibratorUtils;
import com.oplus.gallery.foundation.ui.animator.GestureAnimator;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.widget.RuleScrollerView;

/**
 * 旋转角标尺 UI 控制
 */
public class RotateRulerListener implements RuleScrollerView.OnSelectValueChangeListener {
    public final EditorRotateClipUIController controller;

    public RotateRulerListener(EditorRotateClipUIController controller) {
        this.controller = controller;
    }

    // 是否允许标尺触摸操作
    @Override
    public boolean canSelectValueChange() {
        controller.dismissRatioPopup();
        final GestureAnimator gestureAnimator = controller.getGestureAnimator();
        // Ruler changes are refused while the animator draws a partial area, and the ratio popup
        // is closed either way.
        return !gestureAnimator.isDrawingPartialArea();
    }

    @Override
    public void onChangeValueComplete(int value) {

    }

    /**
     * 选中标尺刻度时回调的
     * @param degree    角度
     * @param fromUser  是否是人为手势操作
     */
    @Override
    public void onSelectValueChanged(int degree, boolean fromUser) {
        // Changes that do not come from the user are ignored entirely.
        if (fromUser) {
            controller.showRotateDegree(degree);
            float rotateAngle = controller.mRuleScrollerView.getHighPrecisionValue();
            // Example: with 10.0 stored and the ruler now at 12.5, the delta is 2.5; the stored
            // angle becomes 12.5, so each call applies only the new increment.
            float deltaRotateAngle = rotateAngle - controller.rotateAngle;
            controller.rotateAngle = rotateAngle;
            GLog.d("EditorRotateClipUIController", "onRotateDegreeChanged " + deltaRotateAngle);
            GestureAnimator gestureAnimator = controller.getGestureAnimator();
            // 以开始旋转时记录的缩放值为基准进行旋转
            float baseScale;
            synchronized (controller.clipListener) {
                baseScale = controller.clipListener.cachedScale;
            }
            // Without an animator no rotation is applied, but the angle is still stored and an
            // update is posted.
            if (gestureAnimator != null) {
                gestureAnimator.rotateWithResize(deltaRotateAngle, baseScale);
            }
            controller.postStateUpdate();
            int index = controller.mRuleScrollerView.getScrollerIndex();
            // Vibrates only when the scroller index differs from the last one remembered, and then
            // remembers the new index.
            if (index != controller.selectedRatioIndex) {
                controller.selectedRatioIndex = index;
                VibratorUtils.vibrateInSubThread(controller.mContext, VibratorUtils.EffectType.VIBRATE_TYPE_WEAKEST, true);
            }
        }
    }

    @Override
    public void onStartChangeValue() {
        controller.rotateAngle = controller.mRuleScrollerView.getHighPrecisionValue();
        GLog.d("EditorRotateClipUIController", "onRotateDegreeStart");
        GestureAnimator gestureAnimator = controller.getGestureAnimator();
        if (gestureAnimator != null) {
            // 缩放有变化时重新记录基准缩放值
            synchronized (controller.clipListener) {
                // When the scale is not dirty, the previous base scale is kept across drags.
                if (controller.clipListener.scaleDirty) {
                    controller.clipListener.cachedScale = gestureAnimator.getScale();
                    controller.clipListener.scaleDirty = false;
                }
            }
            // The animator receives the current clip frame rect at the start of each drag.
            gestureAnimator.setClipRect(controller.clipFrameView.getClipFrameRect());
        }
    }
}
