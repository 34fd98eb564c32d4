/*
 * Lazily supplies the fixed log text for disabling the HDR image surface.
 */
package com.oplus.aiunit.vision

object DisableHdrSurfaceLogMessage : () -> String {
    override fun invoke(): String {
        return "[disableHdrImageSurfaceIfNeed], disable Hdr Image Surface."
    }
}
