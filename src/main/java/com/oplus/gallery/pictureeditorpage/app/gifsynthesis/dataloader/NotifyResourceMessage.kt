/*
 * Builds, only when invoked, the log text for a resource notification to a GifLoaderRecord.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.dataloader

internal class NotifyResourceMessage(
    private val loaderRecord: AsyncGifContentFactory.GifLoaderRecord
) : () -> String {

    override fun invoke(): String {
        // Prints the record's hashCode, the item path and the data version.
        return "[notifyResource] " +
                "notify to resource=${loaderRecord.hashCode()}, " +
                "dataId=${loaderRecord.item.path}, " +
                "dataVersion=${loaderRecord.dataVersion}"
    }
}
