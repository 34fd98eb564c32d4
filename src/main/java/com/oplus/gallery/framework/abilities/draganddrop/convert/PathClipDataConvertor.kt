/*
 * Turns gallery Paths into drag ClipData. Each path is resolved through DataManager to a media
 * object, whose content Uri becomes one ClipData item and whose MIME type is added to the
 * description. Returns null when the list is empty or when no path resolves.
 */
package com.oplus.gallery.framework.abilities.draganddrop.convert

import android.content.ClipData
import android.content.ClipDescription
import android.net.Uri
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * [Path]的拖拽数据Convert
 * @see ClipDataConvertor
 */
internal class PathClipDataConvertor : ClipDataConvertor<List<Path>>() {

    @Suppress("TooGenericExceptionCaught", "SwallowedException")
    override fun convert(data: List<Path>): ClipData? {
        if (data.isEmpty()) {
            GLog.d(TAG, "convert, pathList is null or size is 0")
            return null
        }
        val count = data.size
        val mimeTypes = ArrayList<String?>()
        val items = ArrayList<ClipData.Item>()
        for (i in 0 until count) {
            // Paths with no media object add no item and no mime type.
            val mediaObject = DataManager.getMediaObject(data[i])
            if (mediaObject != null) {
                val contentUri: Uri = mediaObject.contentUri
                items.add(ClipData.Item(contentUri))
                mimeTypes.add(if (mediaObject.isMediaItem()) {
                    (mediaObject as MediaItem).mimeType
                } else {
                    "*/*"
                })
            }
        }
        if (items.isEmpty()) {
            GLog.d(TAG, "convert, no media object found for paths")
            return null
        }
        val description = ClipDescription(ClipDataConvertor.LABEL, mimeTypes.toTypedArray())
        // The ClipData constructor takes the first item and the rest are appended in order; for
        // example, three resolved paths give item 0 to the constructor and items 1 and 2 to
        // addItem.
        return ClipData(description, items[0]).also { clipData ->
            for (i in 1 until items.size) {
                clipData.addItem(items[i])
            }
        }
    }


    companion object {
        private const val TAG = "PathClipDataConvert"
    }
}
