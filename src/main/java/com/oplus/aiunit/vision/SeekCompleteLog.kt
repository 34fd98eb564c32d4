/*
 * Logs a seek-complete position in microseconds plus the name of the calling thread.
 */
package com.oplus.aiunit.vision

private class SeekCompleteLog(private val positionUs: Long) : () -> String {
    override fun invoke(): String {
      return "[onSeekComplete] positionUs: $positionUs, thread=${Thread.currentThread().name}"
    }
  }
