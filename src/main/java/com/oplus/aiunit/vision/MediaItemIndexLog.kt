/*
 * Log message supplier naming the index of a media item that is null or has an invalid path, so
 * its download info cannot be requested.
 */
package com.oplus.aiunit.vision

class MediaItemIndexLog(private val index: Int) : Function0<String?> {
    override fun invoke(): String = IntLogHelper.appendIntString(LogTextBuilderUtils.newLogBuilder("[getMediaItemByIndex] is null or has invalid filepath for "),
            index, ",cannot request its download info")
}
