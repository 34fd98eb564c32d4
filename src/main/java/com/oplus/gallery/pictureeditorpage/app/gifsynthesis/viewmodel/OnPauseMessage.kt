/*
 * Log message supplier that returns the fixed onPause text.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

internal object OnPauseMessage : () -> String? {
    override fun invoke(): String? = "onPause"
}
