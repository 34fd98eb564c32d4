/*
 * A stateless singleton with fixed failure text for cover items when the data session is null.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

internal object GetCoverItemsNullSessionMessage : () -> String? {

    override fun invoke(): String {
        return "[getCoverItems]failed to get cover items , cause data session is null"
    }
}
