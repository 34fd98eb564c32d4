/*
 * Builds a deferred log message for thumbnail preparation: the type, index, view data and media
 * set are captured when it is built and only turned into a string when invoke is called.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet

class AlbumPrepareLog(
    private val type: String,
    private val index: Int,
    private val viewData: AlbumViewData,
    private val mediaSet: MediaSet
): () -> String? {
    override fun invoke(): String {
        return "prepareContents, type=$type, prepareThumbnail, index: $index, " +
                "viewData=$viewData, mediaSet=$mediaSet"
    }
}
