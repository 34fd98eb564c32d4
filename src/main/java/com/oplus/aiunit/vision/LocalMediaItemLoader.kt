/*
 * Logs a warning that the view data and the media item differ. It then loads the local media item
 * whose path is parsed from the view data's id.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

class LocalMediaItemLoader(
    private val itemViewData: PhotoItemViewData,
    private val id: String,
    private val itemPath: String,
) : () -> MediaItem? {
    override fun invoke(): MediaItem? {
        // The id and itemPath arguments feed only this log message.
        GLog.w("AsyncContentFactory", null, MediaMismatchLog(id, itemPath))
        return LocalMediaDataHelper.getLocalMediaItem(Path.fromString(itemViewData.id), true)
    }
}
