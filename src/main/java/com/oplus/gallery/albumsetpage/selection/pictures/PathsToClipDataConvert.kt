/*
 * Builds a ClipData from a collection of selected paths, with one item per path that resolves to a
 * local media item. Each item's Uri comes from the converted map if present, otherwise from the
 * item's content Uri. The MIME types are collected alongside the items. The result is null for
 * null input or when no path resolves.
 */
package com.oplus.gallery.albumsetpage.selection.pictures

import android.content.ClipData
import com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionActivity
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.business_lib.sharetransform.TransformManager
import com.oplus.gallery.foundation.util.debug.GLog
import kotlinx.coroutines.runBlocking

class PathsToClipDataConvert(activity: SelectionActivity, transformManager: TransformManager?) :
    OutUriConvert<Collection<Path>, ClipData?>(activity, transformManager) {
    override fun convert(data: Collection<Path>?): ClipData? {
        data ?: return null
        val itemList = mutableListOf<ClipData.Item>()
        val mimeTypes = mutableListOf<String>()
        // The map is built once for the whole collection, blocking the caller until it is ready.
        val uriMap = runBlocking {  getConvertUriPathMap(data) }
        data.forEach { path ->
            LocalMediaDataHelper.getLocalMediaItem(path)?.let {
                val uri = uriMap[path]?: it.getContentUri()
                itemList.add(ClipData.Item(uri))
                // This grows in step with itemList, so it has one MIME type per item, repeats
                // included.
                mimeTypes.add(it.getMimeType())
            }
        }
        GLog.d(TAG,3) {
            "convert: will return size:${itemList.size}"
        }
        // ClipData needs a first item, so an empty result is returned as null.
        if (itemList.isEmpty()) return null
        // The first item goes to the constructor and the rest are appended in order; for example,
        // three items give one in the constructor and two addItem calls.
        return with(
            ClipData(
                "Gallery Picker ClipData",
                mimeTypes.toTypedArray(),
                itemList.removeFirstOrNull()
            )
        ) {
            itemList.forEach { addItem(it) }
            this
        }
    }

    companion object{
        private const val TAG = "PathsToClipDataConvert"
    }
}
