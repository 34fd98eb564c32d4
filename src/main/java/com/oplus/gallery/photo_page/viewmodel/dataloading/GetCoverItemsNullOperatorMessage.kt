/*
 * A stateless singleton with fixed failure text for cover items when the operator is null.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

internal object GetCoverItemsNullOperatorMessage : () -> String? {

    override fun invoke(): String {
        return "[getCoverItems]failed to get cover items , cause operator is null"
    }
}
