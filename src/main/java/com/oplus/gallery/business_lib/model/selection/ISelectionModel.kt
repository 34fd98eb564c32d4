/*
 * Declares the selection contract over items of type Data: binding a backing BaseModel, creating
 * and destroying selection data, selecting and unselecting items per bucket, tracking unchangeable
 * items, checking select limits and notifying registered listeners.
 */
package com.oplus.gallery.business_lib.model.selection

import com.oplus.gallery.business_lib.viewmodel.limit.LimitRule
import com.oplus.gallery.business_lib.viewmodel.limit.SelectLimitType
import com.oplus.gallery.framework.abilities.data.model.BaseModel

/**
 * 获取选择管理的Model
 */
interface ISelectionModel<Data> {
    fun setRealModel(baseModel: BaseModel<*>)
    /**
     * Callers that give no bucket pass -1.
     */
    fun createSelectionData(selectedBucketId: Int = -1): Int
    fun destroySelectionData()
    fun getSelectedItems(withUnchangeable: Boolean = false): Set<Data>
    fun isItemSelected(item: Data): Boolean
    fun isItemUnChangeable(item: Data): Boolean
    /**
     * Overload of getSelectedItems that also takes a bucket id and a selecting mode.
     */
    fun getSelectedItems(selectedBucketId :Int,selectingMode : Int, withUnchangeable: Boolean = false): Set<Data>
    /**
     * Both bulk operations take a suspend supplier, so the item set may be produced from a
     * coroutine.
     */
    fun selectAll(function: suspend () -> Set<Data>)
    fun unSelectAll(function: suspend () -> Set<Data>)
    fun selectItem(selectedBucketId: Int, item: Data, isLoadList: Boolean = true)
    fun unSelectItem(selectedBucketId: Int, item: Data, isLoadList: Boolean = true)
    fun updateSelectedItems()
    fun setUnchangeableItems(items: Set<Data>)
    fun getItemSelectLimitType(item: Data): SelectLimitType
    fun getItemsSelectLimitType(items: List<Data>): SelectLimitType
    fun getSelectedItemCount(mediaType: Int = 0, withUnchangeable: Boolean = false): Int
    fun submit(block: (Set<Data>)->Unit)
    fun setSelectLimitRules(selectLimitRules: Map<SelectLimitType, LimitRule<Any>>)
    fun isNeedCheckCountLimit(): Boolean
    /**
     * Returns a SelectLimitType for a bare count with no item, unlike getItemSelectLimitType.
     */
    fun preCheckCountLimit(count: Int): SelectLimitType
    fun registerOnSelectionListener(listener: OnSelectionListener<Data>)
    fun unregisterOnSelectionListener(listener: OnSelectionListener<Data>)
}
