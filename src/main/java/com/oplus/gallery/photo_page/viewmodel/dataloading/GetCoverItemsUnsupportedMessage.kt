/*
 * A stateless singleton with fixed failure text for cover items when covers are not supported.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

internal object GetCoverItemsUnsupportedMessage : () -> String? {

    override fun invoke(): String {
        return "[getCoverItems]failed to get cover items , cause cover not suported"
    }
}
