/*
 * Builds a log line for an invalid source, showing the descriptor and its validity. Validity
 * prints as null when there is no descriptor.
 */
package com.oplus.aiunit.vision

import android.os.ParcelFileDescriptor

class VideoSourceSizeMessage(
    private val pfd: ParcelFileDescriptor
) : () -> String? {
    override fun invoke(): String {
        return "<getVideoSourceSize> " +
                "fileDescriptor=${pfd.fileDescriptor} isValid=${pfd.fileDescriptor?.valid()} " +
                "source is invalid, skip retrieve olive video size."
    }
}
