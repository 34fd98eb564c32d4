/*
 * Builds, only when invoked, a log message that reports the cached album count next to the entry
 * total count.
 */
package com.oplus.aiunit.vision

class AlbumTotalCountLog(
  private val cacheCount: Int,
  private val entryTotalCount: Int
) : () -> String? {
  override operator fun invoke(): String? {
    val stringBuilder = LogMessageBuilder.newLogBuilder("getAlbumTotalCount cacheCount=")
    stringBuilder.append(cacheCount).append(" totalCount=")
    stringBuilder.append(entryTotalCount)
    return stringBuilder.toString()
  }
}
