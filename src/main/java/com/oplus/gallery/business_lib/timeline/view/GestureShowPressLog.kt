/*
 * Supplies the fixed log text for a show-press gesture when invoked.
 */
package com.oplus.gallery.business_lib.timeline.view

internal object GestureShowPressLog : () -> String? {
    override fun invoke(): String = "onShowPress"
}
