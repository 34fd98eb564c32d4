/*
 * Builds a log line with the result of hasHasselbladWatermark on the given info, called only when
 * the message is built.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo

class WatermarkLogMessage(private val watermarkInfo: WatermarkInfo) : Function0<String> {
    override fun invoke(): String {
        return "[operateHasselWatermark] hasHasselbladWatermark=${watermarkInfo.hasHasselbladWatermark()}"
    }
}
