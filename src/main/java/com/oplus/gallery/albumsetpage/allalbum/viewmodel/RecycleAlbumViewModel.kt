/*
 * Builds the recycle-bin album's item data on top of AlbumViewModel. createViewData accepts only
 * recycled LocalMediaItems and throws for anything else. Each item gets extras for the recycle
 * flag, a localized remaining-days text, local file status, selection state and file size. The
 * remaining days are the deletion limit minus the whole days since the item was recycled. The
 * limit is 60 days when the cloud-sync channel reports Google and the item has a cloud file, and
 * 30 days otherwise. Selection goes through a quick model backed by the "/Local/RecycleAlbum"
 * album cache.
 */
package com.oplus.gallery.albumsetpage.allalbum.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.selection.ISelectionModel
import com.oplus.gallery.business_lib.model.selection.PathQuickSelectionModel
import com.oplus.gallery.business_lib.model.selection.SelectionModelCache
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.business_lib.viewmodel.AlbumViewModel
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class RecycleAlbumViewModel(application: Application) : AlbumViewModel(application) {

    companion object {
        private const val TAG = "RecycleAlbumViewModel"

        /**
         * Default number of days an item stays in the recycle bin before automatic deletion, used
         * when the longer limit does not apply.
         */
        @VisibleForTesting
        const val AUTO_DELETE_DAYS = 30L

        /**
         * 当云相册状态为谷歌渠道且有云端文件时，适用更长的自动删除期限
         */
        @VisibleForTesting
        const val EXPORT_AUTO_DELETE_DAYS = 60L
        const val COMPLEX_THRESHOLD = 1L
        /**
         * 86,400,000 ms. The product is computed in Int, where it fits, and then widened to Long.
         */
        @VisibleForTesting
        const val MS_PER_DAY = (1000 * 60 * 60 * 24).toLong()
    }

    override val tag: String get() = TAG

    /**
     * Returned by getSelectionModel, so selection here is shared through the "/Local/RecycleAlbum"
     * cache entry.
     */
    private val selectionModel3 =
        PathQuickSelectionModel().apply {
            setRealModel(SelectionModelCache.getAlbumCache("/Local/RecycleAlbum"))
        }

    override fun getSelectionModel(): ISelectionModel<Path> {
        return selectionModel3
    }

    override fun createViewData(mediaItem: MediaItem, index: Int): ItemViewData {
        val path: String = mediaItem.path.toString()
        val dataVersion: Long = mediaItem.dataVersion
        val description: String? = mediaItem.description
        val mediaType: Int = mediaItem.mediaType

        val extra = ExtraMap()
        if (!mediaItem.isRecycledItem) {
            throw RuntimeException("RecycleAlbumViewModel createViewData error while the item is not recycled")
        }
        if (mediaItem !is LocalMediaItem) {
            throw RuntimeException("RecycleAlbumViewModel createViewData error while the item is not LocalMediaItem")
        }
        extra.putBoolean("isRecycle", true)
        // Integer division truncates toward zero. An item recycled 10.9 days ago counts as 10 days
        // and, with a 30-day limit, shows 20 remaining. A recycle time less than one day in the
        // future gives 0 days, not a negative count.
        val diff = System.currentTimeMillis() - mediaItem.dateRecycledInMs
        val surplusDays = getRecycleRestDay(diff / MS_PER_DAY, mediaItem)
        // surplusDays selects the plural form and also fills the format argument, so 1 and 20 can
        // produce different wording.
        val deadLineString = ContextGetter.context.resources
            .getQuantityString(R.plurals.main_recycle_day_plurals, surplusDays.toInt(), surplusDays)
        extra.putString("recycleDurationText", deadLineString)
        extra.putInt("localFileStatus", mediaItem.localFileStatus)
        // The selection state is captured when the view data is created; a later selection change
        // needs new view data to show.
        extra.putBoolean("isSelected", getSelectionModel().isItemSelected(mediaItem.getPath()))
        extra.putLong("fileSize", mediaItem.getFileSize())
        return ItemViewData(path, index, "", dataVersion, mediaType, description, supportedAbilities = extra)
    }

    @VisibleForTesting
    fun getRecycleRestDay(recycleDays: Long, mediaItem: MediaItem = MediaItem.EMPTY_ITEM): Long {
        // The channel check is compared with true, so a null result takes the 30-day limit.
        val androidForOverseas = ApiDmManager.getCloudSyncDM().isGoogleChannel()
        val maxDay = if (androidForOverseas == true && mediaItem.isCloudFileExist) {
            EXPORT_AUTO_DELETE_DAYS
        } else {
            AUTO_DELETE_DAYS
        }
        // A recycle time in the future gives a negative count, so the rest is capped at the limit;
        // otherwise the rest is floored at 0 (30 - 45 gives 0).
        return if (recycleDays < 0L) {
            maxDay
        } else {
            (maxDay - recycleDays).coerceAtLeast(0L)
        }
    }

    /**
     * Falls back to an empty Bundle when there is no model or the model has no specified count.
     */
    override fun getSpecifiedCount(): Bundle {
        return model?.specifiedCount ?: Bundle()
    }
}
