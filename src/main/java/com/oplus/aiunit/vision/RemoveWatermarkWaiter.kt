/*
 * Finishes a watermark-removal request by calling arg.onFinish on the first of three events: the
 * target main texture arrives, watermark preparation returns false, or 500 ms pass. One observer
 * receives each effect request and later judges which main texture is the target. The local
 * isFinished flag is checked on every path, so once one path has finished the request, the others
 * skip onFinish.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.archv2.bus.IViewModelBus
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.operating.EffectRequestData
import com.oplus.gallery.photoeditor.editingvvm.preview.RemoveWatermarkRequestObserver
import com.oplus.gallery.photoeditor.editingvvm.subscribeUntilConsumed
import com.oplus.gallery.photoeditor.editingvvm.watermark.RemoveWatermarkArg
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkEditingVM
import com.oplus.gallery.photoeditor.gl.texure.Texture
import kotlinx.coroutines.delay

class RemoveWatermarkWaiter(
    private val vm: WatermarkEditingVM,
    private val bus: IViewModelBus,
    private val arg: RemoveWatermarkArg,
    private val strategyID: Int
) {
    suspend fun waitRemoveWatermark() {
        // The same observer instance receives the effect requests and judges the textures.
        val observer = RemoveWatermarkRequestObserver(vm.vmBus)
        var isFinished = false

        // Both subscriptions are registered before prepareWatermarkForSubpage runs, so a request
        // or texture it produces is already observed. Each lambda's Boolean result is what it
        // hands back to subscribeUntilConsumed.
        bus.subscribeUntilConsumed("Pipeline/EffectRequest", false) { effectRequest: EffectRequestData ->
            val consumed = observer.onEffectRequestChanged(effectRequest)
            GLog.d(TAG, 3) {
                LogMessageBuilder.newLogBuilder("[waitRemoveWatermark] subscribeUntilConsumed isConsume:").append(consumed).toString()
            }
            consumed
        }

        bus.subscribeUntilConsumed("Pipeline/MainTexture", false) { textureInfo: Texture ->
            GLog.d(TAG, 3) { LogMessageBuilder.newLogBuilder("[waitRemoveWatermark] main texture changed,texture=").append(textureInfo).toString() }
            var isImprotantTextureInfo = false
            // Only a target texture returns true. Other textures return false and are logged with
            // strategyID.
            isImprotantTextureInfo = if (observer.isTargetTexture(textureInfo)) {
                if (!isFinished) {
                    GLog.d(TAG, 3) { "[waitRemoveWatermark] finished when texture return." }
                    arg.onFinish()
                    isFinished = true
                }
                true
            } else {
                GLog.d(TAG, 3) {
                    LogMessageBuilder.newLogBuilder("[waitRemoveWatermark] not Remove Watermark,strategyID=").append(strategyID).toString()
                }
                false
            }
            isImprotantTextureInfo
        }
        // When preparation returns false there is no wait: the request finishes at once unless a
        // target texture has already finished it.
        if (!vm.prepareWatermarkForSubpage()) {
            if (!isFinished) {
                GLog.w(TAG, 3) { "[waitRemoveWatermark] finished because hasSubmit is false." }
                arg.onFinish()
                isFinished = true
            }
            return
        }

        // Fallback: finish after 500 ms if the target texture has not arrived yet
        delay(500)
        // Still false only if no target texture came in during the delay.
        if (!isFinished) {
            GLog.d(TAG, 3) { "[waitRemoveWatermark] finished when fool proofing triggered." }
            arg.onFinish()
            isFinished = true
        }
    }

    companion object {
        private const val TAG = "WatermarkEditingVM"
    }
}
