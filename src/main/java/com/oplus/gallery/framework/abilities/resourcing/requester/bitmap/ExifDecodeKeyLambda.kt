/*
 * Produces, when invoked, a short label for an EXIF decode from the file name and the requested
 * size. For example, /a/b/c.jpg at 512x384 gives decodeFromExif.c.jpg.{512*384}.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions

 class ExifDecodeKeyLambda (
    private val decodeOption: AbsGalleryMediaBitmapRequester.DecodeOption,
    private val resourceOptions: ResourceGetOptions
): () -> String? {
    override fun invoke(): String? {
        return "decodeFromExif." +
                decodeOption.filePath.split("/").last() +
                ".{${resourceOptions.targetWidth}*${resourceOptions.targetHeight}}"
    }
}
