/*
 * Supplies the fixed log text for the general processor's single tap when invoked.
 */
package com.oplus.gallery.business_lib.timeline.view

internal object GestureSingleTapUpLog : () -> String? {
    override fun invoke(): String = "GestureProcessor onSingleTapUp"
}
