/*
 * Builds a list of shared media items by passing each cursor row to SharedMediaItem.load and
 * keeping only non-null results. The cursor parameter is non-null, and an empty cursor returns an
 * empty list without logging.
 */
package com.oplus.gallery.business_lib.model.data.common.dbaccess.convert

import android.database.Cursor
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.SharedMediaItem
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.util.debug.GLog

class SharedMediaItemListConvert : IConvert<Cursor, List<MediaItem>> {
    override fun convert(origin: Cursor): List<MediaItem> {
        val items = mutableListOf<MediaItem>()
        if (origin.count <= 0) {
            return items
        }
        try {
            while (origin.moveToNext()) {
                val data = SharedMediaItem.load(origin)
                data?.let {
                    items.add(data)
                }
            }
        } catch
        (e: IllegalArgumentException) {
            GLog.e(TAG, "convert error", e)
        }
        return items
    }

    companion object {
        private const val TAG = "SharedMediaItemListConvert"
    }
}
