/*
 * Applies finished watermark effects to the Olive video only while the view model's
 * watermarkRecordHash still matches this callback's record. A matching callback switches to the
 * main dispatcher, adds the effects through the engine's watermark editor, updates the display
 * rect, and then clears the hash.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.vm

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.data.OliveVideoEditWatermarkEffects
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine.IOliveVideoEngine
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkRecord

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** 水印效果执行后回调 */
internal class WatermarkEffectsCallback(
    private val vm: OliveVideoEditVM,
    private val watermarkRecord: WatermarkRecord,
    private val invokeFrom: String,
    private val oliveVideoEngine: IOliveVideoEngine,
) : (OliveVideoEditWatermarkEffects?) -> Unit {
    override fun invoke(effects: OliveVideoEditWatermarkEffects?) {
        val currentLoadingHashCode = vm.watermarkRecordHash
        val callbackHashCode = watermarkRecord.hashCode()
        // A null hash means no load is pending, and a different hash means a newer record has
        // replaced this one.
        if (currentLoadingHashCode == null || callbackHashCode != currentLoadingHashCode) {
            GLog.w("OliveVideoEditVM", 3) {
                "[setVideoWatermarkEffect] no need addWatermark, currentLoadingHashCode is ${vm.watermarkRecordHash}, callback hashCode: ${watermarkRecord.hashCode()} invokeFrom=$invokeFrom"
            }
            return
        }

        vm.launch(Dispatchers.Main) {
            if (effects == null) {
                GLog.w("OliveVideoEditVM", 3, "[setVideoWatermarkEffect] effects is null, invokeFrom=$invokeFrom")
            } else if (vm.editingVM.sessionProxy.queryEffect { it.key is WatermarkRecord && (it.key as WatermarkRecord).isAddWatermarkRecord }.component2() == null) {
                GLog.w("OliveVideoEditVM", 3, "[setVideoWatermarkEffect] no AddWatermarkRecord, invokeFrom=$invokeFrom")
            } else {
                oliveVideoEngine.watermarkEditor?.addWatermark(effects, invokeFrom)
                vm.updateVideoDisplayRect(effects.videoDisplayRectF)
            }
            // The hash is checked again after the switch to the main thread, so a newer request
            // that replaced it in the meantime is not cleared; it is cleared even when the effects
            // were skipped.
            val callbackHashCode2 = watermarkRecord.hashCode()
            val loadingHashCode2 = vm.watermarkRecordHash
            if (loadingHashCode2 != null && callbackHashCode2 == loadingHashCode2) {
                vm.watermarkRecordHash = null
            }
        }
    }
}
