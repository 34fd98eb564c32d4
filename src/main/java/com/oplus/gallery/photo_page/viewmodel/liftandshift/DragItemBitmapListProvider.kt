package com.oplus.gallery.photo_page.viewmodel.liftandshift

import android.graphics.Bitmap
import android.net.Uri
import com.oplus.gallery.foundation.liftandshift.data.DragItem

/**
 * provide the bitmap of the drag item as a single-element list.
 */
class DragItemBitmapListProvider(
    private val dragItem: DragItem
) : (List<Uri>) -> List<Bitmap> {

    override operator fun invoke(uris: List<Uri>): List<Bitmap> {
        // The uris are ignored; the result always has exactly one element.
        return listOf(dragItem.bitmap)
    }

}
