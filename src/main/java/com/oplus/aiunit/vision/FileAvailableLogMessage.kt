/*
 * Builds a log line with the stream's available() byte count, read only when invoked.
 */
package com.oplus.aiunit.vision

import java.io.FileInputStream

class FileAvailableLogMessage(val input: FileInputStream) : Function0<String?> {
    override fun invoke(): String? {
        return StringBuilders.newLogBuilder("handleExtendData: ").append(input.available()).toString()
    }
}
