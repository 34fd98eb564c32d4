/*
 * Holds five mutable index ranges, item and block variants, all starting empty, and logs them in
 * one abbreviated line.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import com.oplus.aiunit.vision.LogMessageBuilder

class RangeInfo(
    var visibleRange: IntRange = IntRange.EMPTY,
    var activeRange: IntRange = IntRange.EMPTY,
    var cacheRange: IntRange = IntRange.EMPTY,
    var visibleBlockRange: IntRange = IntRange.EMPTY,
    var activeBlockRange: IntRange = IntRange.EMPTY
) {
    /**
     * Labels abbreviate the fields in declaration order, e.g. visR for visibleRange and actBR for
     * activeBlockRange.
     */
    override fun toString() = LogMessageBuilder.newLogBuilder("[visR:").append(visibleRange)
        .append(",actR:").append(activeRange)
        .append(",cacR:").append(cacheRange)
        .append(",visBR:").append(visibleBlockRange)
        .append(",actBR:").append(activeBlockRange)
        .append(']').toString()
}
