/*
 * Lazily builds the EXIF update success log; CommonUtils.appendTime completes it from the captured
 * start value.
 */
package com.oplus.aiunit.vision

class ExifUpdateTimeLog(
    val start: Long,
) : () -> String? {
    override fun invoke(): String? {
        val newLogBuilder = LogTextBuilderUtils.newLogBuilder("<updateExifData> update sucess! costTime=")
        return CommonUtils.appendTime(start, newLogBuilder)
    }
}
