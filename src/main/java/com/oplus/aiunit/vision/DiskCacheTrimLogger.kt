/*
 * Builds, only when invoked, the log message giving the trimmed count after putDiskContent found
 * the cache full.
 */
package com.oplus.aiunit.vision

internal class DiskCacheTrimLogger(
  private val trimmedCount: Int,
) : () -> String? {
  override fun invoke(): String {
    val logBuilder2 = LogTextBuilderUtils.newLogBuilder("putDiskContent, cache full, trimmed count:")
    logBuilder2.append(trimmedCount)
    return logBuilder2.toString()
  }
}
