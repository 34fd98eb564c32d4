/*
 * Wraps a SharedMediaItem as a ResourceKey and exposes its fields through computed getters, so
 * each read returns the item's value at that moment. Nullable text fields come back as empty
 * strings, and a failure while reading the content URI comes back as null. toString builds a
 * one-line description from a subset of these getters.
 */
package com.oplus.gallery.framework.abilities.resourcing.key

import android.net.Uri
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.SharedMediaItem
import com.oplus.gallery.framework.annotation.GalleryFramework

@GalleryFramework
class SharedMediaResourceKey(sharedItem: SharedMediaItem) : ResourceKey() {

    val mediaItem: SharedMediaItem = sharedItem

    /**
     * Any exception thrown while reading the item's content URI is caught and turned into null
     * instead of propagating to the caller.
     */
    val contentUri: Uri?
        get() = runCatching { mediaItem.contentUri }.getOrNull()

    val dateModifiedInSecond: Long
        get() = mediaItem.dateModifiedInSec

    /**
     * orEmpty turns a null path into an empty string, so this never returns null; mediaName and
     * mimeType below follow the same rule.
     */
    val filePath: String
        get() = mediaItem.filePath.orEmpty()

    val fileSize: Long
        get() = mediaItem.fileSize

    val height: Int
        get() = mediaItem.height

    val mediaId: Int
        get() = mediaItem.mediaId

    val mediaName: String
        get() = mediaItem.name.orEmpty()

    val mimeType: String
        get() = mediaItem.mimeType.orEmpty()

    val path: Path?
        get() = mediaItem.path

    val width: Int
        get() = mediaItem.width

    /**
     * Leaves out filePath, mediaName and contentUri, and puts quotes around mimeType.
     */
    override fun toString(): String {
        return "SharedMediaResourceKey(" +
                "path=$path," +
                "dateModifiedInSecond=$dateModifiedInSecond," +
                "mediaId=$mediaId," +
                "mimeType='$mimeType'," +
                "fileSize=$fileSize," +
                "width=$width," +
                "height=$height" +
                ")"
    }
}
