/*
 * Message supplier noting that no restriction notice is needed.
 */
package com.oplus.aiunit.vision

object WatermarkRestrictLog : () -> String? {
    override fun invoke(): String? = "[getWatermarkTypeListViewData] no need show restrict"
}
