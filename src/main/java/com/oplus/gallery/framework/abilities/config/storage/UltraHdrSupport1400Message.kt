/*
 * Formats the ultra HDR log line recording whether the OS version is at least 14.0.0.
 */
package com.oplus.gallery.framework.abilities.config.storage

fun ultraHdrSupport1400Message(supported: Boolean): String =
    buildString {
        append("[isUltraHdrSupported] ")
        append("OS version is at least 14.0.0：")
        append(supported)
    }
