/*
 * Supplies a fixed log message; as an object it holds no state.
 */
package com.oplus.gallery.business_lib.menuoperation.item

internal object ExportNoRightLog : () -> String? {
    override fun invoke() = "exportVideoFile, No right MediaItem."
}
