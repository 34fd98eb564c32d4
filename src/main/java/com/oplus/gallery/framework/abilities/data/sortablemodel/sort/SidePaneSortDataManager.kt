/*
 * Keeps the side pane's album order as a list of records, cached in memory and stored as JSON
 * under the app files directory. Loading fills the cache from the file only while it is empty and
 * hands out a copy. Saving replaces the cache at once and writes the file in a coroutine. The
 * remove and move operations build a new list from the loaded order and pass it to save. The
 * filter and conversion helpers match MediaSets to records by comparing sortId with id.
 */
package com.oplus.gallery.framework.abilities.data.sortablemodel.sort

import com.google.gson.annotations.SerializedName
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.fileaccess.utils.JsonFileAccessor
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object SidePaneSortDataManager {
    /**
     * One stored entry of the order; its id is compared with MediaSet.sortId everywhere below.
     */
    data class SidePaneAlbumOrderInfo(
        @SerializedName("id") val id: Int,
        @SerializedName("name") val name: String? = "",
        @SerializedName("version") val version: Int = 1,
        @SerializedName("revertible") var revertible: Boolean = false,  //记录对应的 sidePaneSet 是否支持恢复
        @SerializedName("path") val path: String,
        @SerializedName("isPlaceHolder") val isPlaceHolder: Boolean = false,  //记录对应的 sidePaneSet 是否是空 Set 占位
        @SerializedName("modelType") val modelType: String
    ) : JsonFileAccessor.Item()

    /**
     * Stands in for a recorded album that is absent from the current sets, reporting the record's
     * id as its sort id so it keeps that record's slot.
     */
    class SidePanePlaceHolderAlbum(val orderInfo: SidePaneAlbumOrderInfo, val modelType: String): MediaSet(0L) {
        init {
            name = orderInfo.name ?: ""
        }

        override fun getSortId(): Int = orderInfo.id
        override fun getTag(): String = "SidePanePlaceHolderAlbum"
        override fun isMediaAlbum(): Boolean = false
        override fun reload(): Long = 0L
    }

    private val orderFilePath: String = ContextGetter.context.filesDir.absoluteFile.toString() + "/side_album_order"
    /**
     * Both synchronized methods guard this list, and an empty list counts as not yet loaded.
     */
    private val cachedOrderList = ArrayList<SidePaneAlbumOrderInfo>()


    /**
     * 加载 SidePane 对应的 MediaSet (orderInfo) 的排列顺序
     */
    @Synchronized
    fun loadSidePaneSetOrder(): List<SidePaneAlbumOrderInfo> {
        if (cachedOrderList.isEmpty()) {
            cachedOrderList.addAll(
                JsonFileAccessor.loadItems(orderFilePath, Array<SidePaneAlbumOrderInfo>::class.java)
            )
        }
        // A copy is returned so callers can change their list without touching the cache.
        return cachedOrderList.toList()
    }

    /**
     * 保存 SidePane 对应的 MediaSet (orderInfo) 的排列顺序
     */
    @Synchronized
    fun saveSidePaneSetOrder(orderList: List<SidePaneAlbumOrderInfo>) {
        cachedOrderList.clear()
        cachedOrderList.addAll(orderList)
        // The file write runs later on the SINGLE_UN_BUSY dispatcher, so this method returns
        // before the file is written.
        GlobalScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            JsonFileAccessor.saveItems(orderFilePath, orderList)
        }
    }

    //将对应的专辑从侧边移出
    fun removeFromSidePane(mediaSets: List<MediaSet>) {
        val sidePaneOrder = loadSidePaneSetOrder().toMutableList()
        val mutOrderList = loadSidePaneSetOrder().toMutableList()
        val unCollectAlbumsInfo = ArrayList<SidePaneAlbumOrderInfo>()
        // Collects every record whose id matches a given set's sortId; removeAll then drops them
        // by data-class equality, e.g. sets with sortIds 3 and 7 remove records 3 and 7 and leave
        // the rest in order.
        mediaSets.forEach { mediaSet ->
            mutOrderList.forEach { orderInfo ->
                if (mediaSet.sortId == orderInfo.id) {
                    unCollectAlbumsInfo.add(orderInfo)
                }
            }
        }
        sidePaneOrder.removeAll(unCollectAlbumsInfo)
        saveSidePaneSetOrder(sidePaneOrder)
    }

    //将尚不在侧边的专辑移动回侧边顶部
    fun moveInSidePane(mediaSets: List<MediaSet>) {
        val sidePaneOrderList = loadSidePaneSetOrder().toMutableList()
        // The set keeps the caller's order and drops duplicate MediaSets.
        val unSortedAlbumSets = mutableSetOf<MediaSet>()
        mediaSets.forEach { mediaSet ->
            if (loadSidePaneSetOrder().find { it.id == mediaSet.sortId } == null) {
                unSortedAlbumSets.add(mediaSet)
            }
        }
        // New entries go to index 0 in the given order, ahead of the existing ones, with
        // revertible false since no predicate is passed.
        sidePaneOrderList.addAll(0, unSortedAlbumSets.toList().toSortInfoList())
        saveSidePaneSetOrder(sidePaneOrderList)
    }

    //permanent 为 true 时，已不存在但可恢复的专辑以占位专辑保留
    fun filterOrderedAlbum(
        albumSets: List<MediaSet>,
        orderList: List<SidePaneAlbumOrderInfo>,
        permanent: Boolean = false
    ): MutableList<MediaSet> {
        val result = ArrayList<MediaSet>()
        // Either input being empty gives an empty list, so even placeholders are not produced.
        if (albumSets.isEmpty() || orderList.isEmpty()) return result
        // If two sets share a sortId, the later one wins.
        val idToSetMap = albumSets.associateByTo(LinkedHashMap()) { it.sortId }
        // Output follows orderList: order ids [5, 2, 9] with sets for 2 and 5 give [set5, set2],
        // and 9 becomes a placeholder only when permanent and revertible.
        orderList.forEach { orderInfo ->
            val orderSet = idToSetMap[orderInfo.id]
            if (orderSet == null) {
                if (permanent && orderInfo.revertible) {
                    result.add(SidePanePlaceHolderAlbum(orderInfo, orderInfo.modelType))
                }
            } else if (!result.contains(orderSet)) {
                result.add(orderSet)
            }
        }
        return result
    }

    /**
     * Returns sets whose sortId appears in no record, in albumSets order; an empty orderList
     * returns every set.
     */
    fun filterNotOrderedAlbum(
        albumSets: List<MediaSet>, orderList: List<SidePaneAlbumOrderInfo>
    ): List<MediaSet> {
        val result = ArrayList<MediaSet>()
        if (albumSets.isEmpty()) return result
        val orderIdSet = orderList.toIdSet()
        albumSets.forEach { mediaSet ->
            if (!orderIdSet.contains(mediaSet.sortId)) {
                result.add(mediaSet)
            }
        }
        return result
    }

    fun List<SidePaneAlbumOrderInfo>.toIdSet(): Set<Int> {
        val result = LinkedHashSet<Int>()
        this.forEach { result.add(it.id) }
        return result
    }

    /**
     * Linear scan for the first matching id, or -1.
     */
    fun List<SidePaneAlbumOrderInfo>.indexOfId(id: Int): Int {
        this.forEachIndexed { index, orderInfo ->
            if (orderInfo.id == id) return index
        }
        return -1
    }

    fun List<MediaSet>.toSortInfoList(isRevertible: ((MediaSet) -> Boolean)? = null): List<SidePaneAlbumOrderInfo> {
        val sortInfoList = ArrayList<SidePaneAlbumOrderInfo>()
        this.forEach {
            // Without a predicate every record is non-revertible.
            val revertible = isRevertible?.invoke(it) ?: false
            val placeHolder = (it is SidePanePlaceHolderAlbum)
            // Placeholders keep their stored path and model type; real sets use their Path and the
            // type from DataRepository.
            val path =
                if (it is SidePanePlaceHolderAlbum) {
                    it.orderInfo.path
                } else {
                    it.path.toString()
                }
            val modelType = if (it is SidePanePlaceHolderAlbum) {
                it.modelType
            } else { DataRepository.getModelType(it) }
            sortInfoList.add(SidePaneAlbumOrderInfo(it.sortId, it.name, 1, revertible, path, placeHolder, modelType))
        }
        return sortInfoList
    }

    /**
     * One line per entry as index|name|id|path.
     */
    fun List<SidePaneAlbumOrderInfo>.contentToString(): String {
        val builder = StringBuilder()
        this.forEachIndexed { index, it ->
            builder.append("[$index|${it.name}|${it.id}|${it.path}]\n")
        }
        return builder.toString()
    }

    /**
     * True when a record has exactly this path string or the set looked up for it has a matching
     * sortId; an empty order returns false.
     */
    fun isInSidePane(path: String): Boolean {
       for (sidePaneAlbum in loadSidePaneSetOrder()) {
           val targetSet = DataManager.peekMediaObject(Path.fromString(path)) as? MediaSet
           if (sidePaneAlbum.path == path || (targetSet != null && sidePaneAlbum.id == targetSet.sortId)) {
               return true
           }
       }
        return false
    }
}
