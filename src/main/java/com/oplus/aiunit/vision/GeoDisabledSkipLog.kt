/*
 * A singleton lambda that returns a fixed log line for when the current geo job is skipped because
 * geo is disabled.
 */
package com.oplus.aiunit.vision

object GeoDisabledSkipLog : () -> String {
    override fun invoke(): String = "[isAbortCurrentGeoJob] skip when geo disabled"
}
