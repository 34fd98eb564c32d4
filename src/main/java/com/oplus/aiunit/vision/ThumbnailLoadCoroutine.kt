/*
 * Loads bitmaps for the first three paths and shows them in the fragment's three thumbnail slots.
 * Loading runs sequentially in the caller's coroutine context, and only the view update switches
 * to Dispatchers.UI.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.albumsetpage.selection.albums.ui.SelectionAlbumSetFragment
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SelectionAlbumSetFragment.thumbnailLoadCoroutine(moveToPathList: ArrayList<String>) {
    // A missing entry leaves its slot null, and entries past the third are ignored; for example, a
    // two-item list leaves bottomBitmap null.
    val topBitmap = moveToPathList.getOrNull(0)?.let { getBitmapFromPath(Path.fromString(it)) }
    val middleBitmap = moveToPathList.getOrNull(1)?.let { getBitmapFromPath(Path.fromString(it)) }
    val bottomBitmap = moveToPathList.getOrNull(2)?.let { getBitmapFromPath(Path.fromString(it)) }
    withContext(Dispatchers.UI) { setThumbnailViewImageDrawable(topBitmap, middleBitmap, bottomBitmap) }
}
