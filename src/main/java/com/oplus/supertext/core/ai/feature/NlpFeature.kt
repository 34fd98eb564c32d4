/*
 * Connects an address-extraction detector to the shared AI feature base. The detector is built on
 * the application context and needs no parameters. The input text goes into the slot's value, and
 * the slot's entity list comes back unchanged.
 */
package com.oplus.supertext.core.ai.feature

import android.content.Context
import com.oplus.aiunit.nlp.detector.AddressExtractDetector
import com.oplus.aiunit.nlp.result.NlpEntity
import com.oplus.aiunit.nlp.slot.NlpInputSlot
import com.oplus.aiunit.nlp.slot.NlpOutputSlot
import com.oplus.supertext.core.ai.base.AiUnitBaseFeature

class NlpFeature(private val context: Context) :
    AiUnitBaseFeature<AddressExtractDetector, NlpInputSlot, NlpOutputSlot,
            List<NlpEntity>?, String, Void?>(context) {
    override fun createDetector(): AddressExtractDetector {
        return AddressExtractDetector(context.applicationContext)
    }

    override fun buildDetectorParameters(detector: AddressExtractDetector) {
    }

    override fun setInputSlotParams(inputSlot: NlpInputSlot, info: String?, extra: Void?) {
        // A null text leaves the slot value as it was, instead of writing an empty value.
        info?.let {
            inputSlot.value = it
        }
    }

    override fun buildResult(
        outputSlot: NlpOutputSlot,
        info: String?,
        extra: Void?
    ): List<NlpEntity>? {
        return outputSlot.getResult()
    }
}
