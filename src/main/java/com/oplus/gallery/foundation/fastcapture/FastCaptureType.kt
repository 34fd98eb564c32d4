package com.oplus.gallery.foundation.fastcapture

/**
 * What a camera file's name says about it: the capture mode (normal, burst cover, super resolution, super clear) and
 * the fast-capture stage of the file (tmp, quick, djquick, or the original).
 */
data class FastCaptureType(
    val captureMode: FastCaptureMode,
    val captureFormat: FastCaptureFormat
) {
    companion object {
        /** A normal, final picture. */
        val ORIGINAL = FastCaptureType(FastCaptureMode.NORMAL, FastCaptureFormat.ORIGINAL)

        /**
         * Reads a file name without extension, "<name>[_<mode>][_<format>]": the part after the last "_" names
         * the format (tmp/quick/djquick, any case), the name before it may end with a mode's short name.
         * Example: "IMG_20240101_sr_quick" gives SUPER_RESOLUTION and QUICK; "IMG_20240101" gives [ORIGINAL].
         */
        fun matchFastCapture(fileName: String): FastCaptureType {
            val format = FastCaptureFormat.values().find {
                it.suffix.isNotEmpty() && fileName.endsWith("_" + it.suffix, ignoreCase = true)
            } ?: FastCaptureFormat.ORIGINAL
            val name = if (format.suffix.isEmpty()) fileName else fileName.dropLast(format.suffix.length + 1)
            val mode = FastCaptureMode.values().find {
                it.shortModelName.isNotEmpty() && name.endsWith("_" + it.shortModelName, ignoreCase = true)
            } ?: FastCaptureMode.NORMAL
            return FastCaptureType(mode, format)
        }
    }
}
