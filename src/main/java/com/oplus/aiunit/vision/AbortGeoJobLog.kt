/*
 * Returns a fixed log message about cancelling Geo updating.
 */
package com.oplus.aiunit.vision

internal object AbortGeoJobLog : Function0<String> {
  override operator fun invoke(): String = "[isAbortCurrentGeoJob] privacy agreement button is not permitted! cancel Geo updating"
}
