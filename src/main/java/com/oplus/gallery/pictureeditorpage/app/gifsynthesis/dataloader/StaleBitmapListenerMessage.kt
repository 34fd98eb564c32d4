/*
 * Builds, only when invoked, the log text for a bitmap result that is ignored because its loader
 * record is no longer the current one.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.dataloader

import com.oplus.aiunit.vision.LogStringHelper

internal class StaleBitmapListenerMessage(
    private val handler: AsyncGifContentFactory.BitmapResultHandler,
    private val currentLoaderRecord: AsyncGifContentFactory.GifLoaderRecord
) : () -> String? {

    override fun invoke(): String {
        // Puts the handler's old record beside the current record, using each one's toString form.
        return LogStringHelper.newLogBuilder("[LoaderBitmapListener] ignore, loaderRecord has changed, old=")
            .append(handler.loaderRecord)
            .append(", current=")
            .append(currentLoaderRecord)
            .toString()
    }
}
