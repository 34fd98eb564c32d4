/*
 * Returns a freshly allocated array of five presentation type names on every call.
 */
package com.oplus.gallery.timelinepage

object PickedPresentationTypesProvider: () -> Array<String> {
    override fun invoke(): Array<String> = arrayOf("PICKED_YEAR", "PICKED_MONTH", "PICKED_DAY", "DAY", "DAY_M")
}
