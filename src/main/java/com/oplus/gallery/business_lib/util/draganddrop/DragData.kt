/*
 * Holds the paths and labelled bitmaps of one drag; it counts as empty when either list is empty.
 */
package com.oplus.gallery.business_lib.util.draganddrop

import android.graphics.Bitmap
import com.oplus.gallery.business_lib.model.data.base.Path

class DragData {
    var pathList: List<Path> = arrayListOf()
    var bitmapList: List<Pair<String, Bitmap>> = arrayListOf()

    val isEmpty: Boolean
        get() = pathList.isEmpty() || bitmapList.isEmpty()
}
