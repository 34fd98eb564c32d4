package com.oplus.gallery.framework.abilities.draganddrop.convert

import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.net.Uri
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MimeTypeUtils

/**
 * [Uri]的拖拽数据Convert
 * @see ClipDataConvertor
 */
internal class UriClipDataConvertor(private val context: Context) : ClipDataConvertor<List<Uri>>() {
    @Suppress("TooGenericExceptionCaught", "SwallowedException")
    override fun convert(data: List<Uri>): ClipData? {
        if (data.isEmpty()) {
            GLog.d(TAG, "convert, pathList is null or size is 0")
            return null
        }

        val mimeTypes = ArrayList<String>()
        val items = ArrayList<ClipData.Item>()

        for (uri in data) {
            items.add(ClipData.Item(uri))
            mimeTypes.add(
                MimeTypeUtils.getMimeType(context, uri) ?: "*/*"
            )
        }

        val description = ClipDescription(ClipDataConvertor.LABEL, mimeTypes.toTypedArray())
        // Every Uri adds an item, and empty input has already returned, so items is non-empty and
        // first() cannot throw. The remaining items are appended in input order.
        return ClipData(description, items.first()).apply {
            for (i in 1 until items.size) {
                addItem(items[i])
            }
        }
    }

    companion object {
        private const val TAG = "UriClipDataConvert"
    }
}
