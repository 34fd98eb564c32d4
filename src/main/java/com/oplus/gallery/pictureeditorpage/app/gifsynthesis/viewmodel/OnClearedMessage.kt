/*
 * Log message supplier that returns the fixed onCleared text.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

internal object OnClearedMessage : () -> String? {
    override fun invoke(): String? = "onCleared"
}
