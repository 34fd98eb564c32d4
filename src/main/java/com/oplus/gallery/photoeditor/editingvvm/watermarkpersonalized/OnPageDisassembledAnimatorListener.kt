/*
 * Tidies the editing section after its tool panel has animated out: the tool container, bottom
 * tool layout and divider are hidden, and the offsets and clips left by the animators passed in
 * are cleared. Each reset runs only when its animator is non-null, so nothing is reset for an
 * animation that was never built. It ends by publishing the shared UI bean with a RESET animator
 * updater on the section's channel.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

import com.oplus.gallery.photoeditor.editingvvm.operating.AnimatorUpdateType
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingAnimatorUpdater

internal class OnPageDisassembledAnimatorListener(
    val section: WatermarkPersonalizedEditSection,
    val toolAnimator: ObjectAnimator?,
    val toolButtonDividerAnimator: ObjectAnimator?,
    val toolFooterCropAnimator: ValueAnimator?,
    toolClipAnimator: ValueAnimator?,
    val uiBean: WatermarkPersonalizedEditUiBean,
) : AnimatorListenerAdapter() {

    // 保存传入的裁剪动画
    val toolClipAnimator: ValueAnimator? = toolClipAnimator

    override fun onAnimationEnd(animation: Animator) {
        section.toolContainer?.visibility = View.INVISIBLE
        section.toolContainer?.visibility= View.INVISIBLE
        section.bottomToolLayout?.visibility = View.INVISIBLE
        section.dividerLine?.visibility = View.INVISIBLE
        if (null != toolAnimator) {
            section.toolContainer?.translationX = 0f
        }
        if (null != toolButtonDividerAnimator) {
            section.dividerLine?.translationX = 0f
        }
        if (null != toolFooterCropAnimator) {
            section.toolContainer?.clipBounds = null
        }
        if (null != toolClipAnimator) {
            section.toolContainer?.clipBounds = null
        }
        // Set before notify so that observers read the RESET updater from this bean.
        uiBean.operatingAnimatorUpdater = OperatingAnimatorUpdater(AnimatorUpdateType.RESET)
        section.uiBeanChannel?.notify(uiBean)
    }
}
