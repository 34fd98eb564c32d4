/*
 * Formats the log line that records the OCR service support result.
 */
package com.oplus.gallery.framework.abilities.config.storage

fun ocrServiceSupportMessage(supported: Boolean): String =
    buildString {
        append("[isSupportOcrService] ")
        append("isSupportOcrService=")
        append(supported)
    }
