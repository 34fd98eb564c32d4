/*
 * Formats an export log message from the throwable's toString result when invoked.
 */
package com.oplus.gallery.business_lib.menuoperation.item

internal class ExportErrorLog(private val throwable: Throwable) : () -> String? {
    override fun invoke() = "exportVideoFile, $throwable"
}
