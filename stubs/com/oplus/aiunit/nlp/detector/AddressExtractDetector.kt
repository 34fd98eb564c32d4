// Stand-in for the on-device AI service SDK's address extraction detector: the NLP unit that finds
// addresses in a text. No AI service is present here, so it starts and processes as every
// FrameDetector stand-in does (the service is reported unavailable).
package com.oplus.aiunit.nlp.detector

import android.content.Context
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.nlp.slot.NlpInputSlot
import com.oplus.aiunit.nlp.slot.NlpOutputSlot

class AddressExtractDetector(context: Context) : FrameDetector<NlpInputSlot, NlpOutputSlot>(context, "nlp_address_extract") {
    override fun createInputSlot(): NlpInputSlot = NlpInputSlot(this)

    override fun createOutputSlot(): NlpOutputSlot = NlpOutputSlot(this)
}
