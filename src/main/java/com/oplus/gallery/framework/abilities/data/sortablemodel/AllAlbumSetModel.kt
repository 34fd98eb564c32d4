/*
 * Shows the full album list by handing counting and paging to a cache album child model, and adds
 * a shared-album child when mode bit 0x400 is clear. composeChildModel must run before count and
 * getItems return real data; until then count is -1 and pages are empty. loadAndSortAlbumSets only
 * arms a flag, so the next getItems page that holds a TitleAlbum records its absolute position in
 * moreAlbumTitleIndex. Moves, side-pane changes and drag reordering are passed on to the cache
 * child, SidePaneSortDataManager and CacheAlbumHelper.
 */
package com.oplus.gallery.framework.abilities.data.sortablemodel

import android.os.Bundle

import androidx.annotation.VisibleForTesting

import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.config.allowlist.AlbumAllowListConfig
import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.cachealbum.set.CacheAlbumHelper
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbum
import com.oplus.gallery.business_lib.model.data.local.set.TitleAlbum
import com.oplus.gallery.business_lib.model.data.share.SharedAlbumSet
import com.oplus.gallery.foundation.database.album.entry.AlbumEntry
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.album.AlbumOrderInfo
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.model.AlbumSetModel
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.data.model.SingleAlbumSetModel
import com.oplus.gallery.framework.abilities.data.sortablemodel.bean.DragData
import com.oplus.gallery.framework.abilities.data.sortablemodel.sort.AlbumSetSortDataManager
import com.oplus.gallery.framework.abilities.data.sortablemodel.sort.SidePaneSortDataManager
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * [AlbumSetModel] for all album sets
 */
class AllAlbumSetModel(
    mode: Int,
    isPositiveOrder: Boolean,
    modelName: String = "",
) : SortableAlbumSetModel(mode, "/Local/AllSet", isPositiveOrder, modelName) {

    /**
     * Resolved on first use from the mode-adjusted title item path; the !! makes a missing set
     * throw at that first access.
     */
    private val moreAlbumTitle by lazy {
        val path = DataRepository.LocalAlbumModelGetter.checkPathByMode(mode, SourceConstants.Local.PATH_ALBUM_TITLE_ITEM)
        DataManager.getMediaSet(path)!!
    }

    /**
     * Created once, on first use, with an empty Bundle; the count, the shared child and the cover
     * toggle all use this one instance.
     */
    private val sharedAlbumSetModel by lazy {
        DataRepository.getAlbumSetModel("/Shared/SharedAlbumSet", Bundle()) as AlbumSetModel
    }

    /**
     * Absolute position of the TitleAlbum in the full list, or -1 until a loaded page contains it.
     */
    var moreAlbumTitleIndex: Int = -1

    override val logTag: String
        get() = TAG

    private var cacheAlbumSetModel: AllCacheAlbumSetModel? = null

    /**
     * Reads through to the cache child; -1 means composeChildModel has not stored one.
     */
    override val count: Int
        get() {
            return cacheAlbumSetModel?.count ?: -1
        }

    fun getCloudShareAlbumCount(): Int = sharedAlbumSetModel.count

    override val isLoading: Boolean get() {
        return false
    }

    /**
     * Set by loadAndSortAlbumSets and cleared only once a TitleAlbum is found, so later pages keep
     * searching.
     */
    private var needFindMoreIndex: Boolean = false

    /**
     * Turns the page index into an absolute one: offset 20 with the TitleAlbum at page index 5
     * gives 25. A page without one leaves both the index and the flag unchanged.
     */
    private fun findMoreTitleIndexIfNeed(offset: Int, sets: List<MediaSet>) {
        if (!needFindMoreIndex) {
            return
        }
        val moreTitleIndex = sets.indexOfFirst {
            it is TitleAlbum
        }
        if (moreTitleIndex != -1) {
            moreAlbumTitleIndex = moreTitleIndex + offset
            needFindMoreIndex = false
        }
    }

    /**
     * With no cache child this returns an empty list; every page returned also feeds the title
     * search.
     */
    override fun getItems(offset: Int, length: Int): List<MediaSet> {
        val items = cacheAlbumSetModel?.getItems(offset, length) ?: emptyList<MediaSet>()
        findMoreTitleIndexIfNeed(offset, items)
        return items
    }

    /**
     * True when set sits directly after the title in orderList: title at 3 and set at 4 gives
     * true, set at 5 gives false. A set or title missing from the list yields a negative index and
     * so false.
     */
    @VisibleForTesting
    fun isAlbumInFirstOfMoreAlbum(
        set: MediaSet?,
        orderList: List<AlbumOrderInfo>,
        moreTitle: MediaSet = moreAlbumTitle
    ): Boolean {
        set ?: return false
        val moreAlbumTitleIndex = AlbumSetSortDataManager.albumIndexInOrderList(moreTitle, orderList)
        val curAlbumSetIndex = AlbumSetSortDataManager.albumIndexInOrderList(set, orderList)
        return moreAlbumTitleIndex >= 0 && curAlbumSetIndex > 0 &&
            (curAlbumSetIndex - moreAlbumTitleIndex) == 1
    }

    /**
     * Mirror of the check above: true when set sits directly before the title, for example title 3
     * and set 2. The title index must be above 0 so that a slot exists before it.
     */
    @VisibleForTesting
    fun isAlbumInLastOfFrequentAlbum(
        set: MediaSet?,
        orderList: List<AlbumOrderInfo>,
        moreTitle: MediaSet = moreAlbumTitle
    ): Boolean {
        set ?: return false
        val moreAlbumTitleIndex = AlbumSetSortDataManager.albumIndexInOrderList(moreTitle, orderList)
        val curAlbumSetIndex = AlbumSetSortDataManager.albumIndexInOrderList(set, orderList)
        return moreAlbumTitleIndex > 0 && curAlbumSetIndex >= 0 &&
            (moreAlbumTitleIndex - curAlbumSetIndex) == 1
    }

    /**
     * Sorting is left to the cache child; this only re-arms the title search for the next
     * getItems.
     */
    override fun loadAndSortAlbumSets() {
        needFindMoreIndex = true
    }

    /**
     * Only paths that resolve to a MediaAlbum with a LocalAlbumEntry are kept, and the rest are
     * dropped without notice. Each kept album becomes an entry with its id and flags, is moved in
     * the cache child, and its bucket ids go to the user hide list.
     */
    @Synchronized
    override fun moveInOtherAlbumSet(pathList: List<Path>) {
        if (pathList.isEmpty()) {
            return
        }
        val entries = mutableListOf<AlbumEntry>()
        // A hash set, so a repeated path that resolves to an equal set is kept once.
        val bucketIds = hashSetOf<MediaSet>()
        pathList.forEach {
            val set = DataManager.peekMediaObject(it) as? MediaAlbum
            set?.let { mediaSet ->
                val localEntry = mediaSet.inputEntry as? LocalAlbum.LocalAlbumEntry
                localEntry?.let { entry ->
                    entries.add(AlbumEntry(entry.albumId, null, "", entry.flags))
                    bucketIds.add(mediaSet)
                }
            }
        }
        cacheAlbumSetModel?.moveToOtherAlbum(entries)
        val allowListConfig = AlbumAllowListConfig.getInstance()
        allowListConfig.addUserSetToHide(getMediaSetBucketIds(bucketIds))
    }

    /**
     * Paths that do not resolve are skipped; after reordering, a change on the album reload URI
     * tells observers to reload.
     */
    @Synchronized
    override fun moveInSidePane(pathList: List<Path>) {
        val sets = pathList.mapNotNull {
            val set = DataManager.peekMediaObject(it) as? MediaSet
            return@mapNotNull set
        }
        GLog.d(TAG) {
            "moveInSidePane pathList.size=${pathList.size} clickedSets.size=${sets.size}"
        }
        SidePaneSortDataManager.moveInSidePane(sets)
        ContextGetter.context.contentResolver
            .notifyChange(DataManager.ALBUMS_SET_RELOAD_URI, null)
    }

    /**
     * The range 0..count is inclusive, so a position equal to count is accepted. With count -1 (no
     * cache child) the range is empty and every move is rejected. The last argument is true for an
     * upward move, for example from 5 to 2.
     */
    override fun onUpdateUserOrder(from: DragData, to: DragData): Boolean {
        val count = this.count
        val range = 0..count
        val fromPosition = from.position
        val toPosition = to.position
        if (fromPosition !in range || toPosition !in range) {
            GLog.w(
                logTag,
                "onUpdateUserOrder. out of range. from=$fromPosition, to=$toPosition, count=$count"
            )
            return false
        }
        CacheAlbumHelper.updateOrderByToAlbumId(from.albumId, to.albumId, fromPosition > toPosition)
        GLog.d(
            TAG,
            "onUpdateUserOrder. input index[$fromPosition, $toPosition] albumId[${from.albumId}, ${to.albumId}]"
        )
        return true
    }

    /**
     * The cache child is kept for count and getItems. If fetching it throws, the error is logged
     * and the result holds only the shared child, if any.
     */
    override fun composeChildModel(): List<BaseModel<out MediaObject>> {
        val bundle = Bundle().apply {
            putInt("mode", mode)
            putBoolean("is_positive_order", isSubMediaSetPositiveOrder)
        }
        val result: MutableList<BaseModel<out MediaObject>> = mutableListOf()
        try {
            val cacheAlbumSetModel = DataRepository.getAlbumSetModel("Local/CacheAlbum", bundle)
            // A model of another type leaves the field null but is still added as a child.
            this.cacheAlbumSetModel = cacheAlbumSetModel as? AllCacheAlbumSetModel
            result += cacheAlbumSetModel
        } catch (t: Throwable) {
            GLog.e(TAG) {
                "composeChildModel: get cacheAlbum err"
            }
        }
        if ((mode and 0x400) == 0) {
            getCloudShareAlbumSetModel()?.let {
                result += it
            }
        }
        return result
    }

    /**
     * Registers this model for change callbacks and reloads before wrapping. The wrapper's lambda
     * shows the shared entry only when the entrance is enabled and cloud data exists.
     */
    private fun getCloudShareAlbumSetModel(): BaseModel<out MediaObject>? {
        sharedAlbumSetModel.registerContentChangedListener(this)
        sharedAlbumSetModel.reload()
        return SingleAlbumSetModel(sharedAlbumSetModel) {
            val dataManager = ApiDmManager.getCloudSyncDM().isSharedAlbumEntranceShow() &&
                hasCloudData()
            dataManager
        }
    }

    /**
     * Shared albums or pending notifications each count as data; notificationCount falls back to 0
     * when the set is null.
     */
    private fun hasCloudData(): Boolean {
        if (sharedAlbumSetModel.count > 0) {
            return true
        }
        val mediaSet: SharedAlbumSet? = sharedAlbumSetModel.packedMediaSet as SharedAlbumSet
        if (mediaSet?.notificationCount ?: 0 > 0) {
            return true
        }
        return false
    }

    /**
     * Does nothing when the packed set is not a SharedAlbumSet.
     */
    fun setShareAlbumCoverShow(isShow: Boolean) {
        (sharedAlbumSetModel.packedMediaSet as? SharedAlbumSet)?.setCoverShow(isShow)
    }

    companion object {
        private const val TAG = "AllAlbumSetModel"
    }
}
