/*
 * A stateless singleton with fixed text: cover support is unknown because the operator is null, so
 * false is used.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

internal object IsCoverSupportedNullOperatorMessage : () -> String? {

    override fun invoke(): String {
        return "[isCoverSupported] can not know is cover supported , cause operator is null , use default value false"
    }
}
