/*
 * Builds drag-and-drop ClipData from gallery paths. Each path is looked up through DataManager,
 * and the media object's content URI becomes a clip item. Its MIME type goes into a parallel list
 * that feeds the ClipDescription, which is labelled "galleryDrag". Paths that resolve to nothing
 * are skipped, so the item list and the type list always have the same length.
 */
package com.oplus.gallery.business_lib.util.draganddrop.convert

import android.content.ClipData
import android.content.ClipDescription

import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.util.debug.GLog

class PathClipDataConvert(pathList: List<Path>) : ClipDataConvert<List<Path>>(pathList) {

    override fun convert(pathList: List<Path>?): ClipData? {
        if (pathList.isNullOrEmpty()) {
            GLog.d(TAG, "convert, pathList is null or size is 0")
            return null
        }
        val size: Int = pathList.size
        val listItems = ArrayList<ClipData.Item>()
        val mimeTypeTypes = ArrayList<String?>()
        for (i in 0 until size) {
            // A path with no media object is skipped before anything is added, which keeps the two
            // lists index-aligned.
            val mediaObject: MediaObject = DataManager.getMediaObject(pathList[i]) ?: continue
            listItems.add(ClipData.Item(mediaObject.contentUri))
            if (mediaObject.isMediaItem) {
                mimeTypeTypes.add((mediaObject as MediaItem).mimeType)
            } else {
                // Objects that are not media items still get an item, with the wildcard type.
                mimeTypeTypes.add("*/*")
            }
        }
        // 无法解析的路径不会生成条目，条目数以实际添加的为准
        if (listItems.isEmpty()) {
            return null
        }
        // The "galleryDrag" label is what DropEventProxy compares against to tell a drag made
        // inside the gallery from one coming from another app.
        val clipDescription = ClipDescription("galleryDrag", mimeTypeTypes.toTypedArray())
        // ClipData must be built with its first item, and the rest are appended in order. With
        // three items, index 0 goes to the constructor and 1 and 2 go through addItem.
        val clipData = ClipData(clipDescription, listItems[0])
        for (i in 1 until listItems.size) {
            clipData.addItem(listItems[i])
        }
        return clipData
    }

    companion object {
        private const val TAG = "PathClipDataConvert"
    }
}
