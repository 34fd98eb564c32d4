/*
 * Supplies the fixed log message that privacy watermark editing is unsupported for DRM media.
 */
package com.oplus.aiunit.vision

object DrmWatermarkUnsupportedLog : () -> String? {

    override fun invoke(): String = ("isSupport, does not support privacy watermark editing because mediaItem is Drm")
}
