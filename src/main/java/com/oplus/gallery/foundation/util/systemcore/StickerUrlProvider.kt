/*
 * Reads the sticker_url app feature string through the shared context's content resolver.
 */
package com.oplus.gallery.foundation.util.systemcore

import com.oplus.coreapp.appfeature.AppFeatureProviderUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

internal object StickerUrlProvider : () -> String {
    /**
     * Queried again on every call, passing an empty default.
     */
    override fun invoke(): String =
        AppFeatureProviderUtils.getString(
            ContextGetter.context.contentResolver,
            "com.oplus.gallery3d.sticker_url",
            "",
        )
}
