/*
 * Builds drag-and-drop ClipData from content URIs. Each URI is checked through
 * LocalMediaDataHelper, and only URIs that resolve to a local media item are put in the clip. The
 * resolved item's MIME type, or a wildcard, is collected in step for the "galleryDrag"
 * ClipDescription.
 */
package com.oplus.gallery.business_lib.util.draganddrop.convert

import android.content.ClipData
import android.content.ClipDescription
import android.net.Uri

import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.util.debug.GLog

class UriClipDataConvert(uriList: List<Uri>) : ClipDataConvert<List<Uri>>(uriList) {

    override fun convert(uriList: List<Uri>?): ClipData? {
        if (uriList.isNullOrEmpty()) {
            GLog.w(TAG, "convert, uriList is null or size is 0")
            return null
        }
        val uriSize = uriList.size
        val listItems = ArrayList<ClipData.Item>()
        val mimeTypeTypes = ArrayList<String?>()
        for (i in 0 until uriSize) {
            // The lookup only decides whether to keep the URI and what type it gets. The clip item
            // holds the caller's URI as given.
            val item = LocalMediaDataHelper.getLocalMediaItem(uriList[i])
            if (item != null) {
                listItems.add(ClipData.Item(uriList[i]))
                // The item and its type are added together, so the type array lines up with the
                // clip items by index.
                mimeTypeTypes.add(if (item.isMediaItem) item.mimeType else "*/*")
            }
        }
        // 无法解析的uri不会生成条目，条目数以实际添加的为准
        if (listItems.isEmpty()) {
            return null
        }
        val clipDescription = ClipDescription("galleryDrag", mimeTypeTypes.toTypedArray())
        // The first kept item goes to the constructor and the others are appended. If none
        // resolved, null was already returned above.
        val clipData = ClipData(clipDescription, listItems[0])
        for (i in 1 until listItems.size) {
            clipData.addItem(listItems[i])
        }
        return clipData
    }

    companion object {
        private const val TAG = "UriClipDataConvert"
    }
}
