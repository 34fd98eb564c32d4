/*
 * Supplies a fixed list of Paths as drag data, with the count taken from that list's size. Preview
 * bitmaps come from the caller's function, applied to whatever list is passed in.
 */
package com.oplus.gallery.framework.abilities.draganddrop.dragadapter

import android.graphics.Bitmap
import com.oplus.gallery.business_lib.model.data.base.Path

/**
 * [Path]的拖拽数据适配器
 */
internal class PathDragDataAdapter(
    private val photoPaths : List<Path>,
    private val onGetPictures: (List<Path>) -> List<Bitmap>, // Path的Bitmap由外部传入
) : DragDataAdapter<Path> {

    override fun getCount(): Int = photoPaths.size
    override fun getDragData(): List<Path> = photoPaths
    override fun getDraggingPictures(data: List<Path>): List<Bitmap> = onGetPictures(data)
}
