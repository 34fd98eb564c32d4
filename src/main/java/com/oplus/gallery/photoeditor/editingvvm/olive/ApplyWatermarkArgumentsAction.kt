/*
 * Writes watermark arguments into an effect usage scope, once for each record that the watermark
 * record splits into.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsageScope
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkRecord

class ApplyWatermarkArgumentsAction(
    private val watermarkRecord: WatermarkRecord,
    private val vm: OliveVM
) : (IAvEffectUsageScope) -> Unit {
    override fun invoke(usageScope: IAvEffectUsageScope) {
        for (record in watermarkRecord.split()) {
            // This is null when the session, the effect manager or an effect with a matching name
            // is missing, and argumentsForAlgo is still called with that null.
            val watermark =
                vm.editingSession?.effectManager?.supportedVideoEffects()
                    ?.find { it.effect.name == record.effectName }
                    ?.supportedArguments()
            for ((name, value) in record.argumentsForAlgo(watermark)) {
                usageScope.setArg(name, value)
            }
        }
    }
}
