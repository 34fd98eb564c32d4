/*
 * Returns a freshly allocated array of four presentation type names on every call.
 */
package com.oplus.gallery.timelinepage

object PresentationTypesProvider: () -> Array<String> {
    override fun invoke(): Array<String> = arrayOf("YEAR", "MONTH", "DAY", "DAY_M")
}
