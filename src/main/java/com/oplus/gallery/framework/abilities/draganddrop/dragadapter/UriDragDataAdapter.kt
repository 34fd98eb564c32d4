/*
 * Works like the Path adapter but for Uris: the held list is the drag data and its size is the
 * count, while preview bitmaps come from the injected function.
 */
package com.oplus.gallery.framework.abilities.draganddrop.dragadapter

import android.graphics.Bitmap
import android.net.Uri

/**
 * [Uri]的拖拽数据适配器
 */
internal class UriDragDataAdapter(
    private val photoUris : List<Uri>,
    private val onGetPictures: (List<Uri>) -> List<Bitmap>, // Uri的Bitmap由外部传入
) : DragDataAdapter<Uri> {

    override fun getCount(): Int = photoUris.size
    override fun getDragData(): List<Uri> = photoUris
    override fun getDraggingPictures(data: List<Uri>): List<Bitmap> = onGetPictures(data)
}
