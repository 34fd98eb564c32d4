/*
 * Fixed log text for skipping an editor commit on non-ByteArray metadata.
 */
package com.oplus.aiunit.vision

internal object SkipCommitLog : () -> String {
  override fun invoke(): String {
    return "[writeExtendData] skip commit editor , metadata is not equal ByteArray"
  }
}
