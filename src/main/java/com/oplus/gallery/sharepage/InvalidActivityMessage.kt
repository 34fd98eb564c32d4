/*
 * Supplies the fixed log text for when the finish listener finds its activity finishing or
 * destroyed.
 */
package com.oplus.gallery.sharepage

internal object InvalidActivityMessage : () -> String {
    override fun invoke(): String {
        return "[onFinished] activity is invalid , return!"
    }
}
