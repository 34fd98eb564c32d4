/*
 * Supplies a constant log message reporting that the face dh host is null.
 */
package com.oplus.aiunit.vision

internal object FaceDhHostNullLog : () -> String? {
    override fun invoke(): String? = "query face dh host is null"
}
