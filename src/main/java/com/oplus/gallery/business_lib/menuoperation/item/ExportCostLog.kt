/*
 * Formats the video export duration, in milliseconds, as a log message when invoked.
 */
package com.oplus.gallery.business_lib.menuoperation.item

internal class ExportCostLog(private val cost: Long) : () -> String? {
    override fun invoke() = "exportVideoFile: cost=$cost ms."
}
