/*
 * Reacts to view posture updates by refreshing HDR brightening parameters on one of two transition
 * types, chosen by nType. Type 0 treats target as a BrightenPreviewTransition and rebuilds its EDR
 * parameters from the view's rect, location and transform. Any other value treats target as an
 * HdrImageEditorTransition and lets it push its own parameters.
 */
package com.oplus.aiunit.vision

import android.util.Size
import com.oplus.gallery.foundation.ui.wrapper.IViewPosture
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.hdrimage.HdrImageEditorTransition
import com.oplus.gallery.photo_page.ui.transition.BrightenPreviewTransition

/**
 * [PostureUpdateListener] 用于在视图姿态状态出现更新时的更新监听，[target] 为具体窗体的实例对象，[nType]
 * 为具体窗体的标记类型，用来区分窗体.
 *
 * @property nType 窗体的类型,用来标记属于哪个窗体.
 */
class PostureUpdateListener(private val target: Any, private val nType: Int) :
    IViewPosture.UpdateListener {
    /**
     * 当姿态发生更新时的回调接口.
     */
    override fun onUpdate() {
        when (nType) {
            // 亮度提升预览过渡
            TYPE_BRIGHTEN_PREVIEW -> {
                // The cast throws if target does not match nType, so the two must be paired at
                // construction.
                val transition = target as BrightenPreviewTransition
                val brightenSession = transition.brightenSession ?: return
                // When the content size is changed, contentScaleMatrix needs to be recalculated.
                if (transition.viewPosture.contentSize != transition.previewSize) {
                    transition.previewSize = Size(
                        transition.viewPosture.contentSize.width,
                        transition.viewPosture.contentSize.height
                    )
                    transition.initialContentScaleMatrix()
                }

                val contentScaleMatrix = transition.contentScaleMatrix
                if (contentScaleMatrix == null) {
                    GLog.d("BrightenPreviewTransition", "notifyPostureStateChanged contentScaleMatrix is null")
                    return
                }
                transition.viewPosture.getLocalVisibleRect(transition.edrParameters.containerVisibleRect)
                transition.viewPosture.getLocationInWindow(transition.edrParameters.containerLocation)
                transition.viewPosture.getContentTransformMatrix(transition.edrParameters.containerMatrix)
                // preConcat applies the content scale before the container transform when mapping
                // points.
                transition.edrParameters.containerMatrix.preConcat(contentScaleMatrix)
                brightenSession.setEdrParameters(transition.edrParameters)
            }

            // HDR编辑页面
            else -> {
                val transition = target as HdrImageEditorTransition
                if (!transition.isHdrImageEnabled) {
                    GLog.d("HdrImageEditorTransition") {
                        "[postureUpdateListener] skip notify posture state change , cause isLocalHdrEnable : ${transition.isHdrImageEnabled}"
                    }
                    return
                }
                val brightenSession = transition.brightenSession ?: return
                transition.pushEdrParameters(brightenSession)
            }
        }
    }

    /**
     * Only type 0 is named; every other nType falls into the HDR editor branch.
     */
    companion object {
        // 亮度提升预览过渡
        private const val TYPE_BRIGHTEN_PREVIEW = 0
    }
}
