/*
 * Supplies the fixed log text for the click processor's down event when invoked.
 */
package com.oplus.gallery.business_lib.timeline.view

internal object ClickGestureDownLog : () -> String? {
    override fun invoke(): String = "ClickGestureProcessor onDown"
}
