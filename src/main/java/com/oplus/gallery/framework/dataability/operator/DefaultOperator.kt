/*
 * Adapts a BaseModel to the default operator interface by reporting whether covers may be set,
 * exposing the model's current covers, and turning a media path into one cover entry handed to the
 * model. Cover support needs album-set syncing to the table and a generic album model that allows
 * covers, but setCover does not check that flag itself.
 */
package com.oplus.gallery.framework.dataability.operator

import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.database.album.entry.CoverItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.album.AlbumSetSyncManager
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.data.model.GenericAlbumModel
import com.oplus.gallery.framework.abilities.data.operator.IDefaultOperator

internal class DefaultOperator<DATA : Any> (
    private val model: BaseModel<DATA>
) : IDefaultOperator<DATA> {

    override val isCoverSupported: Boolean
        get() = AlbumSetSyncManager.isSyncAlbumSetToTable() &&
                (model as? GenericAlbumModel<*>)?.isSupportSetCover == true

    override val coverItems: List<DATA>
        get() = model.coverItems

    override suspend fun setCover(path: Path): Boolean {
        // A null result, or an object that is not a MediaItem, is logged and returns false without
        // touching the model.
        val mediaObject: MediaObject? = DataManager.getMediaObject(path)
        val mediaItem = mediaObject as? MediaItem
        if (mediaItem == null) {
            GLog.e("DefaultOperator") {
                "[setCover] failed to set cover , cause media item is null , path : $path , mediaObject : $mediaObject"
            }
            return false
        }
        val coverItem = CoverItem(
            mediaItem.id,
            mediaItem.filePath,
            mediaItem.dateModifiedInSec,
            mediaItem.dateTakenInMs,
            true
        )
        // The list holds only this entry, and the result is whatever the model's setCoverItems
        // returns.
        return model.setCoverItems(listOf(coverItem))
    }

}
