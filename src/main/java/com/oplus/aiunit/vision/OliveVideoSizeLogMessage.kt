/*
 * Builds the log text for skipping Olive video size retrieval. Because valid() is called through a
 * safe call, a null descriptor logs null.
 */
package com.oplus.aiunit.vision

import android.os.ParcelFileDescriptor

class OliveVideoSizeLogMessage(private val pfd: ParcelFileDescriptor) : () -> String? {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("<calculateOliveVideoSize> fileDescriptor=")
            .append(pfd.fileDescriptor).append(" isValid=").append(pfd.fileDescriptor?.valid())
            .append(" source is invalid, skip retrieve olive video size.").toString()
    }
}
