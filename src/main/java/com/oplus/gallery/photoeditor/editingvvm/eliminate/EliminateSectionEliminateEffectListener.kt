/*
 * Forwards eliminate effect view callbacks to an EliminateSection: two callbacks fire the
 * section's notifiers, and the error callback only logs its code.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.eliminate.view.EliminateEffectListener

/**
 * [EliminateEffectListener] 实现类
 */
class EliminateSectionEliminateEffectListener(
    private val section: EliminateSection,
) : EliminateEffectListener {

    /**
     * 完成前的图层显示
     */
    override fun onPreCompleteLayerShow() {
        GLog.d("EliminateSection", "onPreCompleteLayerShow")
        // If the section has no notifier set, this callback only logs.
        section.preCompleteLayerShowNotifier?.notify()
    }

    /**
     * 完成动画结束
     */
    override fun onCompleteAnimationEnd() {
        GLog.d("EliminateSection", "onCompleteAnimationEnd")
        section.completeAnimationEndNotifier?.notify()
    }

    /**
     * 获取图片信息失败
     */
    override fun onBitmapInfoError(errorCode: Int) {
        GLog.e("EliminateSection", "onBitmapInfoError, error code:$errorCode")
    }
}
