/*
 * Fixed log message saying that a locale change reschedules the geo update job.
 */
package com.oplus.aiunit.vision

object GeoUpdateJobLog : () -> String? {
  override operator fun invoke(): String? {
    return "[GeoUpdateJob] locale has changed, reschedule a job"
  }
}
