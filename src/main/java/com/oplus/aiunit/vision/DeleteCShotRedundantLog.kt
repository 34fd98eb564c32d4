/*
 * Builds, only when invoked, a log line about deleting redundant continuous-shot ID records,
 * followed by the captured local size.
 */
package com.oplus.aiunit.vision

class DeleteCShotRedundantLog(
    private val localSize: Int
) : () -> String? {
  override operator fun invoke(): String? {
    val stringBuilder = LogMessageBuilder.newLogBuilder("[deleteCShotFileFromLocalMedia]: delete gallery redundant cshotId record, localSize:")
    stringBuilder.append(localSize)
    return stringBuilder.toString()
  }
}
