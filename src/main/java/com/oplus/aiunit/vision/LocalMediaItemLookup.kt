/*
 * Looks up the local media item for a uri on each call. The data manager first maps the uri to a
 * path, then the local helper resolves that path to an item, and null is a possible result.
 */
package com.oplus.aiunit.vision

import android.net.Uri
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper

class LocalMediaItemLookup(private val uri: Uri) : () -> MediaItem? {
    override fun invoke(): MediaItem? {
        return LocalMediaDataHelper.getLocalMediaItem(DataManager.findPathByUri(uri, null), true)
    }
}
