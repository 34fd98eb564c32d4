/*
 * Supplier that always returns the fixed tag "onCleared" where a () -> String? is expected.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

internal object OnClearedTagSupplier : () -> String? {
    override fun invoke(): String? = "onCleared"
}
