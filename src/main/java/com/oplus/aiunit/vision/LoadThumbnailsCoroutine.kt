/*
 * Decodes bitmaps for at most the first three URIs in the caller's coroutine context, then hands
 * all three to the thumbnail views on the UI dispatcher.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import android.net.Uri

import com.oplus.gallery.albumsetpage.selection.albums.ui.SelectionAlbumSetFragment
import com.oplus.gallery.standard_lib.app.UI

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SelectionAlbumSetFragment.loadThumbnails(
    moveToUriList: ArrayList<Uri>
) {
    // getOrNull leaves a slot null when the list is shorter. For example, two URIs leave bitmap2
    // null, and an empty list leaves all three null. URIs past the third are ignored.
    val bitmap: Bitmap? = moveToUriList.getOrNull(0)?.let { getBitmapFromUri(it) }
    val bitmap1: Bitmap? = moveToUriList.getOrNull(1)?.let { getBitmapFromUri(it) }
    val bitmap2: Bitmap? = moveToUriList.getOrNull(2)?.let { getBitmapFromUri(it) }
    withContext(Dispatchers.UI) {
        setThumbnailViewImageDrawable(bitmap, bitmap1, bitmap2)
    }
}
