/*
 * Configures an intent with the inner-album action and a wildcard MIME type before the inner
 * gallery page is launched.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.ui

import android.content.Intent

internal object InnerAlbumIntentInitializer : Function1<Intent, Unit> {
    override fun invoke(intent: Intent) {
        intent.apply { action = "com.coloros.gallery.action.INNER_ALBUM" }.also {
            it.type = "*/*"
        }
    }
}
