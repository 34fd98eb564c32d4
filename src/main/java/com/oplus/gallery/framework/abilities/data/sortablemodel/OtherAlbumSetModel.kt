/*
 * Shows the "other" albums by handing almost every read and write to one child model, an
 * OtherCacheAlbumSetModel fetched from DataRepository. composeChildModel must run first, because
 * it stores that child, and until then count returns -1 and getItems returns an empty list. Moving
 * albums into the side pane goes through SidePaneSortDataManager and then tells observers to
 * reload. Drag reorders are written through CacheAlbumHelper. Removals are passed to the child
 * model and also add the albums' bucket ids to the allow list.
 */
package com.oplus.gallery.framework.abilities.data.sortablemodel

import android.os.Bundle
import com.oplus.gallery.business_lib.model.config.allowlist.AlbumAllowListConfig
import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.cachealbum.set.CacheAlbumHelper
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbum
import com.oplus.gallery.foundation.database.album.entry.AlbumEntry
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.data.sortablemodel.bean.DragData
import com.oplus.gallery.framework.abilities.data.sortablemodel.sort.SidePaneSortDataManager
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class OtherAlbumSetModel(
    mode: Int,
    positiveOrder: Boolean,
    modelName: String = "",
) : SortableAlbumSetModel(
    mode,
    "/Local/OtherAlbumSet",
    positiveOrder,
    modelName,
) {
    companion object {
        private const val TAG = "OtherAlbumSetModel"
    }

    /**
     * Set only by composeChildModel; it stays null if the lookup throws or returns some other
     * model type.
     */
    private var otherCacheAlbumSetModel: OtherCacheAlbumSetModel? = null

    override val logTag: String = TAG

    /**
     * Returns a list holding at most one model; any exception is logged and gives an empty list. A
     * model of the wrong type is still added to the list, but the field stays null.
     */
    override fun composeChildModel(): List<BaseModel<out MediaObject>> {
        val args = Bundle().apply {
            putInt("mode", mode)
            putBoolean(
                "is_positive_order",
                isSubMediaSetPositiveOrder,
            )
        }
        val cacheAlbumList: MutableList<BaseModel<out MediaObject>> = ArrayList()
        kotlin.runCatching {
            val cacheAlbumSet = DataRepository.getAlbumSetModel(
                "Local/CacheOtherAlbum",
                args,
            )
            otherCacheAlbumSetModel = cacheAlbumSet as? OtherCacheAlbumSetModel
            cacheAlbumList.add(cacheAlbumSet)

        }.onFailure {
            GLog.e(TAG) { "composeChildModel: get cacheAlbum err" }
        }
        return cacheAlbumList
    }

    override val count: Int get() {
        // -1 means no child model is stored yet, which keeps it apart from 0, a child that holds
        // no albums.
        return otherCacheAlbumSetModel?.count ?: -1
    }

    override fun getItems(
        startIndex: Int,
        dataCount: Int,
    ): List<MediaSet> {
        return otherCacheAlbumSetModel?.getItems(startIndex, dataCount) ?: emptyList()
    }

    /**
     * Locked on this instance so that concurrent moves run one at a time.
     */
    @Synchronized
    override fun moveInSidePane(pathList: List<Path>) {
        val mediaSetList: MutableList<MediaSet> = ArrayList()
        for (path in pathList) {
            val mediaObject = DataManager.peekMediaObject(path)
            // Paths with no cached object, or whose object is not a MediaSet, are skipped without
            // notice.
            val mediaSet: MediaSet = mediaObject as? MediaSet ?: continue
            mediaSetList.add(mediaSet)

        }
        SidePaneSortDataManager.moveInSidePane(mediaSetList)
        // Observers of the reload URI are told to reload once the side-pane order has been saved.
        ContextGetter.context.contentResolver.notifyChange(
            DataManager.ALBUMS_SET_RELOAD_URI,
            null,
        )
    }

    /**
     * Does nothing here; items come from the child model instead.
     */
    override fun loadAndSortAlbumSets() {}

    override fun onUpdateUserOrder(
        from: DragData,
        to: DragData,
    ): Boolean {
        // Example: from 5 to 2 passes true, so the album moves up; equal or negative positions
        // only log a warning and return false, and no order is written.
        return if (from.position >= 0 && to.position >= 0 && from.position != to.position) {
            CacheAlbumHelper.updateOrderByToAlbumId(
                from.albumId,
                to.albumId,
                from.position > to.position, //向上排序为被排序项在其他项目上方，向下排序反之。
            )
            GLog.d(
                logTag,
                StringBuilder("onUpdateUserOrder. input index[")
                    .append(from.position)
                    .append(", ")
                    .append(to.position)
                    .append("] albumId[")
                    .append(from.albumId)
                    .append(", ")
                    .append(to.albumId)
                    .append(']')
                    .toString()
            )
            true
        } else {
            GLog.w(
                logTag,
                "onUpdateUserOrder. invalid input. from=$from, to=$to"
            )
            false
        }
    }

    /**
     * Only MediaAlbum objects whose inputEntry is a LocalAlbumEntry are collected; each keeps its
     * albumId and flags. With no child model, only the allow list is updated.
     */
    override fun removeFromOtherAlbumSet(pathList: List<Path>) {
        if(pathList.isEmpty())
            return
        val albumsHidden = ArrayList<AlbumEntry>()
        val hiddenSets = HashSet<MediaSet>()
        for (path in pathList) {
            val mediaObject = DataManager.peekMediaObject(path)
            val mediaSet: MediaSet? = mediaObject as? MediaAlbum
            mediaSet?.let {
                val entry = it.inputEntry
                if(entry is LocalAlbum.LocalAlbumEntry) {
                    albumsHidden.add(AlbumEntry(entry.albumId, null, "", entry.flags))
                    hiddenSets.add(it)
                }
            }
        }
        otherCacheAlbumSetModel?.removeFromOtherAlbumSet(albumsHidden)
        AlbumAllowListConfig.getInstance().addUserSetToShow(getMediaSetBucketIds(hiddenSets))
    }
}
