/*
 * Builds and keeps the ordered album list for the side pane. It combines an all-entry album set,
 * the common virtual albums, the recycle album and, unless bit 0x400 of mode is set, the cloud
 * shared album set. composeChildModel assembles the child models. loadAndSortAlbumSets flattens
 * their items, merges them with the order saved by SidePaneSortDataManager, saves the merged order
 * back, and fills albumSets and paths. loadFromCache fills albumSets once from that saved order
 * before real data is loaded, and onUpdateUserOrder rewrites the saved order after a drag.
 */
package com.oplus.gallery.framework.abilities.data.sortablemodel

import android.os.Bundle
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.set.SidePaneCacheMediaSet
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.local.set.OtherAlbumSet
import com.oplus.gallery.business_lib.model.data.local.set.RecycleAlbum
import com.oplus.gallery.business_lib.model.data.share.SharedAlbumSet
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.model.AlbumSetModel
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.data.model.SingleAlbumSetModel
import com.oplus.gallery.framework.abilities.data.sortablemodel.bean.DragData
import com.oplus.gallery.framework.abilities.data.sortablemodel.sort.AlbumSetSortDataManager
import com.oplus.gallery.framework.abilities.data.sortablemodel.sort.SidePaneSortDataManager
import com.oplus.gallery.framework.abilities.data.sortablemodel.sort.SidePaneSortDataManager.contentToString
import com.oplus.gallery.framework.abilities.data.sortablemodel.sort.SidePaneSortDataManager.indexOfId
import com.oplus.gallery.framework.abilities.data.sortablemodel.sort.SidePaneSortDataManager.toSortInfoList
import com.oplus.gallery.framework.abilities.data.sortablemodel.sort.SidePaneSortDataManager.SidePanePlaceHolderAlbum
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * A sortable album set model that provides the available album sets
 * sorted for the SidePane view style from the source data hub.
 */
class SidePaneSetModel(
    mode: Int,
    isPositiveOrder: Boolean,
    modelName: String = ""
) : SortableAlbumSetModel(mode, "/Local/SidePaneSet", isPositiveOrder, modelName) {
    override val logTag: String = TAG

    /**
     * Created on first access, from getCloudShareAlbumSetModel or cloudShareAlbumCount; the cast
     * assumes DataRepository returns an AlbumSetModel for this path.
     */
    private val sharedAlbumSetModel: AlbumSetModel by lazy {
        (DataRepository.getAlbumSetModel(
            "/Shared/SharedAlbumSet",
            Bundle()
        ) as AlbumSetModel)
    }

    /**
     * Subscribes this model to the shared set's changes and reloads it, then wraps it so the entry
     * is shown only while the cloud sync entrance is enabled and hasCloudData holds.
     */
    private fun getCloudShareAlbumSetModel(): BaseModel<out MediaObject>? {
        sharedAlbumSetModel.registerContentChangedListener(this)
        sharedAlbumSetModel.reload()
        return SingleAlbumSetModel(sharedAlbumSetModel) {
            ApiDmManager.getCloudSyncDM().isSharedAlbumEntranceShow() && hasCloudData()
        }
    }

    /**
     * Count 0 with a notificationCount of 2 still returns true, so the entry can appear for
     * pending notifications alone; the cast assumes the packed set is a SharedAlbumSet.
     */
    private fun hasCloudData(): Boolean =
        (sharedAlbumSetModel.count > 0
                || (sharedAlbumSetModel.packedMediaSet as SharedAlbumSet).notificationCount > 0)

    /**
     * Returns a list constructed by common virtual album set and SidePane virtual album set.
     */
    @Suppress("MagicNumber")
    override fun composeChildModel() = ArrayList<BaseModel<out MediaObject>>().apply {
        // One bundle is shared by the child models, so they use the same media type mode and
        // sub-set order.
        val bundle = Bundle().apply {
            putInt("mode", DataRepository.LocalAlbumModelGetter.getModeMediaType(mode))
            putBoolean("is_positive_order", isSubMediaSetPositiveOrder)
        }
        add(DataRepository.getAlbumSetModel("Local/AllEntrySet", bundle))
        addAll(getCommonVirtualAlbums(bundle))
        // The condition is constantly true, so the recycle album entry is never hidden by this
        // wrapper.
        add(SingleAlbumSetModel(DataRepository.getAlbumModel("/Local/RecycleAlbum", bundle)) {
            true
        })
        // With this bit set, composition ends here: no shared model is added and
        // sharedAlbumSetModel is not created by this call.
        if (mode and 0x400 != 0) return@apply
        val shareModel = getCloudShareAlbumSetModel()
        if (shareModel != null) {
            add(shareModel)
        }
    }

    /**
     * Get all available paths.
     */
    override val allPath: List<Path>
        get() = ArrayList(paths)

    /**
     * Reading this creates the shared model on first use.
     */
    val cloudShareAlbumCount: Int
        get() = sharedAlbumSetModel.count

    fun isItemExist(mediaSet: MediaSet): Boolean = albumSets.contains(mediaSet)

    /**
     * If model is null, nothing is loaded and albumSets and paths keep their previous contents.
     */
    override fun loadAndSortAlbumSets() {
        val count = model?.count
        if (count != null) {
            val itemList = model?.getItems(0, count) ?: return
            val inputList = ArrayList<MediaSet>()
            val inputPathList = ArrayList<Path>()
            var recycleAlbum: MediaSet? = null
            itemList.forEach { item ->
                if (item.isMediaAlbum || item !is OtherAlbumSet) {
                    inputList.add(item)
                    inputPathList.add(item.path)
                    // The recycle album is kept aside and appended to the system album list below,
                    // so it is ordered like the system albums.
                    if (item is RecycleAlbum) {
                        recycleAlbum = item
                    }
                    return@forEach
                }
                val subMediaSetList = ArrayList(item.getSubMediaSet(0, item.count))
                inputList.addAll(subMediaSetList)
                inputPathList.addAll(item.allPath)
            }

            val sidePaneSortDataManager = SidePaneSortDataManager
            val orderSortInfoList = sidePaneSortDataManager.loadSidePaneSetOrder()
            if (GProperty.DEBUG) {
                GLog.d(
                    logTag,
                    "reloadData. order=${orderSortInfoList.contentToString()}"
                )
            }

            val systemAlbum = AlbumSetSortDataManager.filterOrderedSystemAlbum(inputList)
            recycleAlbum?.run {
                systemAlbum.add(this)
            }

            // The missing albums are system albums absent from the saved order; orderAlbum is the
            // input arranged by that saved order.
            val missingAlbum =
                sidePaneSortDataManager.filterNotOrderedAlbum(systemAlbum, orderSortInfoList)
            val orderAlbum = sidePaneSortDataManager.filterOrderedAlbum(
                inputList,
                orderSortInfoList,
                true
            )

            // Insert each unordered system album right after its predecessor in the system album list.
            missingAlbum.forEach { album ->
                val index = systemAlbum.indexOf(album)
                // Example: system list [A, B, C] and saved order without B; B has index 1, and if
                // A sits at 3 in orderAlbum, B is inserted at 4. If the predecessor is absent,
                // indexOf gives -1 and the album goes to 0, as does the first system album.
                if (index > 0) {
                    val frontIndex = orderAlbum.indexOf(systemAlbum[index - 1])
                    orderAlbum.add(frontIndex + 1, album)
                } else {
                    orderAlbum.add(0, album)
                }
            }
            // Saving after the merge means newly found system albums keep their inserted positions
            // on the next load; the predicate is true for system albums and placeholders.
            sidePaneSortDataManager.saveSidePaneSetOrder(orderAlbum.toSortInfoList {
                systemAlbum.contains(it) || it is SidePanePlaceHolderAlbum
            })
            inputList.clear()
            // Placeholders stay in the saved order but are removed from the visible list.
            inputList.addAll(orderAlbum.filter { item -> item !is SidePanePlaceHolderAlbum })
            albumSets.clear()
            albumSets.addAll(inputList)
            paths.clear()
            paths.addAll(inputPathList)
        }
    }

    /**
     * Ensures the saved order is used to prefill the list at most once per instance.
     */
    private var needCache = true
    override fun loadFromCache(): Boolean {
        // Returns false, so no prefill, once real albums exist or the cache was already used.
        if (albumSets.isNotEmpty() || !needCache) return false
        val orderSortInfoList = SidePaneSortDataManager.loadSidePaneSetOrder()
        orderSortInfoList.forEach { sortInfo ->
            val albumPath = Path.fromString(sortInfo.path)
            // Placeholders and the shared all-set path are skipped; each other entry becomes a
            // SidePaneCacheMediaSet carrying the saved path, model type and name.
            if (!sortInfo.isPlaceHolder && albumPath != SourceConstants.Shared.PATH_SET_ALL_ANY) {
                albumSets.add(SidePaneCacheMediaSet(albumPath!!, sortInfo.modelType).apply {
                    name = sortInfo.name
                })
            }
        }
        needCache = false
        return true
    }

    override fun onUpdateUserOrder(
        fromData: DragData,
        toData: DragData
    ): Boolean {
        val from = fromData.position
        val to = toData.position
        // Positions index the visible albumSets, while the saved order can also hold placeholders,
        // so both positions are mapped to saved indexes through sortId.
        if (from !in 0 until albumSets.size || to !in 0 until albumSets.size) {
            GLog.w(logTag, "onUpdateUserOrder. out of range. from=$from, to=$to, count=$count")
            return false
        }

        val sidePaneSortDataManager = SidePaneSortDataManager
        val orderSortInfoList = sidePaneSortDataManager.loadSidePaneSetOrder().toMutableList()
        val fromIndex = orderSortInfoList.indexOfId(albumSets[from].sortId)
        val toIndex = orderSortInfoList.indexOfId(albumSets[to].sortId)
        if (fromIndex < 0 || toIndex < 0 || fromIndex == toIndex) {
            GLog.w(
                logTag,
                "onUpdateUserOrder. invalid input. input index[$from, $to], " +
                        "output index[$fromIndex, $toIndex]"
            )
            return false
        }

        // Example: [a, b, c, d] with fromIndex 0 and toIndex 2 becomes [b, c, a, d] after the
        // remove and insert. albumSets itself is not reordered here; it follows the saved order on
        // the next load.
        orderSortInfoList.add(toIndex, orderSortInfoList.removeAt(fromIndex))
        sidePaneSortDataManager.saveSidePaneSetOrder(orderSortInfoList)
        GLog.d(
            logTag,
            "onUpdateUserOrder. success. input index[$from, $to], " +
                    "output index[$fromIndex, $toIndex]"
        )
        return true
    }

    /**
     * Remove the target album from side pane.
     *
     * @param path path of album set to be removed as string.
     */
    fun removeFromSidePane(path: String) {
        (Path.fromString(path).`object` as? MediaAlbum)?.run {
            // A path whose object is not a MediaAlbum is ignored; otherwise the reload URI is
            // notified so observers reload the album sets, which rebuilds this list without that
            // album.
            SidePaneSortDataManager.removeFromSidePane(listOf(this))
            ContextGetter.context.contentResolver.notifyChange(DataManager.ALBUMS_SET_RELOAD_URI, null)
        }
    }

    companion object {
        /**
         * An identify string to indicate the SidePaneSetModel.
         */
        private const val TAG = "SidePaneSetModel"
    }
}
