/*
 * Logs an address refresh, with the pair's second value masked through PathMask; a null pair
 * passes null to the appender.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkAddressBean

class WatermarkAddressLog(private val params: Pair<WatermarkAddressBean, String>?) : () -> String {
    override fun invoke(): String {
        val builder = LogMessageBuilder.newLogBuilder("refreshAddressByLatLngArray ")
        return PathMaskAppender.appendMaskedPath(PathMask, params?.second, builder)
    }
}
