/*
 * Supplies the fixed log text written just before the file process task is built.
 */
package com.oplus.gallery.sharepage

internal object ProcessTaskStartMessage : () -> String {
    override fun invoke(): String = "[downloadOriginalPhoto] Execute file process task"
}
