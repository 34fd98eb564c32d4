/*
 * Builds a log line from the switch pair and the processor's target indices and focus index pairs.
 * The processor's values are read when the line is built, not at construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.timeline.presentation.PresentationSwitchProcessor

class PresentationSwitchLog(val switchPair: Pair<Int?, Int?>, val processor: PresentationSwitchProcessor) : Function0<String?> {
    override fun invoke(): String? = StringBuilder("switchWithAnim switchPair:")
        .append(switchPair)
        .append(" position:")
        .append(processor.targetIndices)
        .append(" animation:")
        .append(processor.focusIndexPairs).toString()
}
