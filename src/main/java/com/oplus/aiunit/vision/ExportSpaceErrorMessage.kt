/*
 * A constant log message reporting insufficient space during export.
 */
package com.oplus.aiunit.vision

object ExportSpaceErrorMessage : () -> String? {
    override fun invoke(): String? = "exportTo, not enough space."
}
