/*
 * Supplies a fresh, empty map of cancellables keyed by string on each call.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.foundation.util.ext.Cancellable

internal object CancellableMapFactory : () -> HashMap<String, Cancellable> {
    override fun invoke(): HashMap<String, Cancellable> = HashMap<String, Cancellable>()
}
