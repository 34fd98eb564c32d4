package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle
import com.oplus.gallery.framework.abilities.watermark.masterstyle.toJsonString

/**
 * Debug log message with the JSON of the new master style.
 */
class MasterStyleChangeLog(
    private val style: WatermarkMasterStyle,
) : () -> String? {

    /**
     * The style is turned into JSON only when the message is produced.
     */
    override fun invoke(): String? = LogMessageBuilder.newLogBuilder("MasterStyleDebug:[changeStyleJson] newStyle = ")
        .append(style.toJsonString())
        .toString()
}
