package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster

import com.oplus.aiunit.vision.VisionUtils2
import com.oplus.gallery.business_lib.template.editor.data.ItemStatus
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.data.WatermarkStyleItemViewData
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.standard_lib.app.getUI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class WatermarkMasterVM {

    private fun onMainTextureChanged(texture: Texture) {
        launch {
            updateTexture(
                texture,
                transparentBitmap,
                currentWatermarkInfo?.params?.pattern,
                object : TextureCallback {
                    // Runs whether or not the update succeeded, so postEffectTexture may be
                    // replaced with null when outTexture is null.
                    override fun callback(isSuccess: Boolean, outTexture: Texture?) {
                        updateCurrentPattern(currentWatermarkInfo)
                        vmBus?.notifyOnce("HdrVM/RenderPipelineFrame", true)
                        postEffectTexture = outTexture
                        // When the bus holds no bean yet, a fresh one is created, so the publish
                        // below always has a bean to send.
                        val uiBean = (
                            vmBus?.get<WatermarkMasterUIBean>("WatermarkMasterVM/UiBean") ?: WatermarkMasterUIBean()
                            ).apply {
                            id = WatermarkMasterUiBeanId.CHANGE_SERIES_TITLE_VISIBILITY
                            watermarkStyleId = currentWatermarkInfo?.aiWatermarkMasterParams?.styleId
                        }
                        uiBeanChannel?.publish(uiBean)
                    }
                },
            )
        }
    }

    private fun updateStyleItemStatuses(viewData: List<WatermarkStyleItemViewData>?) {
        // A null list publishes nothing. Each style's status is looked up and published in list
        // order inside one coroutine.
        launch {
            viewData?.forEach {
                publishStyleItemStatus(it.styleId, getStyleItemStatusOf(it.styleId))
            }
        }
    }

    private fun updateStyleItemStatusLoop(viewData: List<WatermarkStyleItemViewData>) {
        launch {
            viewData.forEach { watermarkStyle ->
                val status = getStyleItemStatusOf(watermarkStyle.styleId)
                publishStyleItemStatus(watermarkStyle.styleId, status)
            }
        }
    }

    /**
     * The message is built only when the lambda is invoked, not when it is created. This holds for
     * the other log lambdas here too.
     */
    class AnimationEndLogLambda(
        private val viewModel: WatermarkMasterVM,
    ) : () -> String {
        override fun invoke(): String = VisionUtils2.newLogBuilder("previewAnimationObserver onAnimationEnd hasNotifyRemoveWatermark=").append(viewModel.animationEnded).toString()
    }

    class NotificationActionHandler(
        private val needSilence: Boolean,
        private val viewModel: WatermarkMasterVM,
    ) : (NotificationAction) -> Unit {
        override fun invoke(action: NotificationAction) {
            GLog.i(
                "WatermarkMasterVM",
                3,
                "[singleDownloadMaterial] action: $action, needSilence: $needSilence, isDestroyed: ${viewModel.isDestroyed}",
            )
            // In either case the action is dropped rather than forwarded, so no notification
            // reaches NotificationVM.
            if (needSilence || viewModel.isDestroyed) {
                // Nothing is shown in this case, so the strategy is released right away
                viewModel.materialSupportCheckStrategy.destroy()
            } else {
                // Forwarding happens on the UI dispatcher, not on the thread that invoked the
                // handler.
                viewModel.launch(Dispatchers.getUI()) {
                    viewModel.vmBus?.notifyOnce("NotificationVM/NotificationAction", action)
                }
            }
        }
    }

    class StyleStatusLogLambda(
        private val styleId: String,
        private val status: ItemStatus,
    ) : () -> String {
        override fun invoke(): String = VisionUtils2.newLogBuilder("[updateStyleItemStatus] styleId: ").append(styleId).append(", status: ").append(status).toString()
    }

    class WatermarkUiBeanIdLogLambda(
        private val arg0: WatermarkMasterUIBean,
    ) : () -> String {
        override fun invoke(): String = VisionUtils2.newLogBuilder("watermarkUiBeanReq onSingleReply ").append(arg0.id).toString()
    }

    class WatermarkUiBeanLogLambda(
        private val arg0: WatermarkMasterUIBean,
    ) : () -> String {
        override fun invoke(): String = VisionUtils2.newLogBuilder("watermarkUiBeanReq onSingleReply ").append(arg0).toString()
    }

    internal object UpdateUiStateTagLambda : () -> String {
        override fun invoke(): String = "updateUIState"
    }

    class UpdateWithoutWatermarkPreviewCallback(
        private val viewModel: WatermarkMasterVM,
    ) : TextureCallback {
        override fun callback(
            isSuccess: Boolean,
            outTexture: Texture?,
        ) {
            viewModel.run {
                // On failure nothing is touched, and postEffectTexture keeps its previous value.
                if (isSuccess) {
                    // The HDR drawable is pushed only when one exists. A null drawable sends no
                    // notification.
                    hdrDrawable?.let {
                        vmBus?.notifyOnce("HdrVM/UpdateHdrImageDrawable", it)
                    }
                    val copyRenderData = copyWatermarkInfo()
                    updateCurrentPattern(copyRenderData)
                    postEffectTexture = outTexture
                }
            }
        }
    }
}
