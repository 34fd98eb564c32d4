/*
 * Builds the debug message for ImageRegionDecodeSwitch by appending the resolved flag to a fixed
 * prefix when invoked.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.aiunit.vision.LogMessageBuilder

class ImageRegionDecodeLog(
    private val isEnable: Boolean
) : () -> String? {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("isEnableImageRegionDecode, ").append(isEnable).toString()
    }
}
