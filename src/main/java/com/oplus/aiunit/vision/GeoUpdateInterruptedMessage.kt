/*
 * Lazily supplies a fixed log text for an interrupted geo update job.
 */
package com.oplus.aiunit.vision

internal object GeoUpdateInterruptedMessage : () -> String? {
    override fun invoke(): String? {
        return "[interrupted] geoUpdateJob interrupted"
    }
}
