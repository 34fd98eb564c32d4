/*
 * Formats a download's size, speed and total time, all fixed at construction, into one log line.
 */
package com.oplus.aiunit.vision

internal class DownloadTimeLog(private val size: Long, private val downloadSpeed: Int, private val downloadTotalTime: Long) : () -> String {
    override fun invoke(): String {
      return "getDownloadTime  size=$size , downloadSpeed=$downloadSpeed , downloadTotalTime=$downloadTotalTime"
    }
  }
