/*
 * Builds, only when invoked, the log text for a resource result that is ignored because its loader
 * record is no longer the current one.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.dataloader

import com.oplus.aiunit.vision.LogStringHelper

internal class StaleLoaderListenerMessage(
    private val handler: AsyncGifContentFactory.ResourceResultHandler,
    private val currentLoaderRecord: AsyncGifContentFactory.GifLoaderRecord
) : (() -> String?) {
    override fun invoke(): String? {
        // Puts the handler's old record beside the current record, using each one's toString form.
        return LogStringHelper.newLogBuilder("[LoaderListener] ignore, loaderRecord has changed, old=")
            .append(handler.loaderRecord)
            .append(", current=")
            .append(currentLoaderRecord)
            .toString()
    }
}
