/*
 * Builds a log line each time it is invoked, ending in the true or false result of setting
 * metadata.
 */
package com.oplus.aiunit.vision

class MetadataResultLog(val result: Boolean) : Function0<String?> {
    override fun invoke(): String? = LogMessageBuilder.newLogBuilder("[updateMetadata] setMetaData result ")
        .append(result)
        .toString()
}
