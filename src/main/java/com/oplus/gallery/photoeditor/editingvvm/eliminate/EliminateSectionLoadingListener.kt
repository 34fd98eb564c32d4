/*
 * Drives the passerby detection loading flow on an EliminateSection. Start disables interaction
 * and begins the layer detecting animation. End and skip both push the status into the section's
 * view state, error toast and effect, and skip also finishes detection at once.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.foundation.ui.animation.LoadingExecuteListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyStatus

/**
 * 路人检测加载流程的回调处理
 */
class EliminateSectionLoadingListener(
    private val section: EliminateSection
) : LoadingExecuteListener<PasserbyStatus> {

    /**
     * 加载结束，更新检测结果
     */
    override fun onLoadingEnd(status: PasserbyStatus) {
        GLog.d("EliminateSection", 3, LoadingEndLogMessage(status))
        // A null layers value or a null flag counts as no passerby, so the view state is updated
        // here; when a passerby is found, it is not updated here.
        if (status.layers?.hasPasserby != true) {
            section.updatePasserbyDetectViewState(status)
        }
        section.toastPasserbyDetectError(status.state)
        section.updatePasserbyDetectEffect(status, true)
    }

    /**
     * 跳过加载，直接更新检测结果
     */
    override fun onLoadingSkip(status: PasserbyStatus) {
        GLog.d("EliminateSection", 3, LoadingSkipLogMessage(status))
        section.updatePasserbyDetectViewState(status)
        section.toastPasserbyDetectError(status.state)
        // Skip passes false here, while onLoadingEnd passes true.
        section.updatePasserbyDetectEffect(status, false)
        section.onPasserbyDetectFinished()
    }

    /**
     * 加载开始，启动图层检测动画
     */
    override fun onLoadingStart(status: PasserbyStatus): Long {
        GLog.d("EliminateSection", 3, LoadingStartLogMessage(status))
        section.interactionEnabled = false
        section.eliminateEffectView?.detectEffect?.startLayerDetectingAnimation()
        return 500L
    }
}
