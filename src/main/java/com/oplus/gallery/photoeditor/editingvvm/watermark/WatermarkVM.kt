package com.oplus.gallery.photoeditor.editingvvm.watermark

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewAniUiBeanId
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewAnimationUiBean
import com.oplus.gallery.photoeditor.gl.texure.Texture
import kotlinx.coroutines.CoroutineScope

private const val TAG = "WatermarkVM"

/**
 * 隐私数据准备完成后, 通知隐私数据状态为 READY
 */
internal class ReadyPublisher(
    private val watermarkVM: WatermarkVM,
) : () -> Unit {
    override fun invoke() {
        // With no channel, READY is not published.
        watermarkVM.privacyDataStatusChannel?.publish(PrivacyDataStatus.READY)
    }
}

internal class ListenerRegistrar(
    private val listener: (EditorResultState) -> Unit,
) : (IAvEffectUsage?) -> Unit {
    override fun invoke(p1: IAvEffectUsage?) {
        // A null usage registers no listener, so its results are not received.
        p1?.addResultListener(listener)
    }
}

internal data object MissingWithoutBitmapMessage : () -> String? {
    override fun invoke(): String? {
        return "has not get withoutWatermarkBitmap,send request to pipeline"
    }
}

internal data object NullTransparentBitmapMessage : () -> String? {
    override fun invoke(): String? {
        return "startAlphaAnimation transparentBitmap is null"
    }
}

internal data object NoTransparentBitmapLogger : () -> Unit {
    override fun invoke() {
        GLog.e(TAG, "no transparentBitmap,can not startPrivacyWatermarkAnimation")
    }
}

internal data object AnimNormalErrorMessage : () -> String? {
    override fun invoke(): String? {
        return "no transparentBitmap,can not ANIM_NORMAL to ANIM_PRIVACY"
    }
}

internal data object AnimNormalErrorLogger : () -> Unit {
    override fun invoke() {
        GLog.e(TAG, 3, AnimNormalErrorMessage)
    }
}

/**
 * 主纹理变化后, 重新绘制水印纹理
 */
internal class MainTextureChangedAction(
    private val watermarkVM: WatermarkVM,
    private val texture: Texture,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // pattern is null when there is no current watermark info or it has no params.
        watermarkVM.drawWatermarkTexture(
            texture,
            watermarkVM.previewBitmap,
            watermarkVM.currentWatermarkInfo?.params?.pattern,
            MainTextureChangedCallback(watermarkVM)
        )
    }
}

internal class MainTextureChangedCallback(
    private val watermarkVM: WatermarkVM,
) : WatermarkVM.TextureCallback {
    override fun callback(successful: Boolean, texture: Texture?) {
        watermarkVM.updatePatternFromInfo(watermarkVM.currentWatermarkInfo)
        // This runs whether or not drawing succeeded, so mainTexture can be set to a null texture
        // on failure.
        watermarkVM.vmBus?.notifyOnce("HdrVM/RenderPipelineFrame", true)
        // The pattern update and render request happen before the new texture is stored.
        watermarkVM.mainTexture = texture
    }
}

internal data object PreviewObserver1 : (PreviewAnimationUiBean) -> Unit {
    override fun invoke(p1: PreviewAnimationUiBean) {
        when (p1.id) {
            // 透明度动画的事件不打印日志
            PreviewAniUiBeanId.ALPHA_ANIMATION -> {}

            else -> GLog.d(TAG, "previewObserver $p1")
        }
    }
}

internal class UpdateWithoutWatermarkPreview1(
    private val watermarkVM: WatermarkVM,
) : WatermarkVM.TextureCallback {
    override fun callback(successful: Boolean, texture: Texture?) {
        // On failure nothing changes: mainTexture keeps its old texture and no HDR drawable is
        // sent.
        if (successful) {
            watermarkVM.hdrDrawable?.let { drawable ->
                watermarkVM.vmBus?.notifyOnce("HdrVM/UpdateHdrImageDrawable", drawable)
            }
            // The pattern is taken from a copy of the watermark info, not from
            // currentWatermarkInfo directly.
            val info = watermarkVM.copyWatermarkInfo()
            watermarkVM.updatePatternFromInfo(info)
            watermarkVM.mainTexture = texture
        }
    }
}
