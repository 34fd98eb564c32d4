/*
 * Supplies the fixed log text for the click processor's single tap when invoked.
 */
package com.oplus.gallery.business_lib.timeline.view

internal object ClickGestureSingleTapUpLog : () -> String? {
    override fun invoke(): String = "ClickGestureProcessor onSingleTapUp"
}
