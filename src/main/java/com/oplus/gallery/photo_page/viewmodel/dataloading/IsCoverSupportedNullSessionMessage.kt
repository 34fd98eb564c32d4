/*
 * A stateless singleton with fixed text: cover support is unknown because the data session is
 * null, so false is used.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

internal object IsCoverSupportedNullSessionMessage : () -> String? {

    override fun invoke(): String {
        return "[isCoverSupported] can not know is cover supported , cause data session is null , use default value false"
    }
}
