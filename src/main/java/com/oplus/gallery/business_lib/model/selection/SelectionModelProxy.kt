/*
 * Stands in for an ISelectionModel that is supplied later through setRealSelectionModel, passing
 * each interface call on to it unchanged. Until one is set, calls do nothing and queries return
 * fixed defaults: -1 for a created id, 0 for counts, empty sets, false, and
 * SelectLimitType.NO_LIMIT for limit checks. The target can be replaced at any time. Listeners
 * registered on an earlier target are not moved to the new one.
 */
package com.oplus.gallery.business_lib.model.selection

import com.oplus.gallery.business_lib.viewmodel.limit.LimitRule
import com.oplus.gallery.business_lib.viewmodel.limit.SelectLimitType
import com.oplus.gallery.framework.abilities.data.model.BaseModel

class SelectionModelProxy<Data> : ISelectionModel<Data> {

    /**
     * Stays null until setRealSelectionModel runs; every forwarding method reaches it through a
     * safe call.
     */
    private var realSelectionModel: ISelectionModel<Data>? = null

    /**
     * Replaces any earlier target without destroying its selection data or unregistering its
     * listeners.
     */
    fun setRealSelectionModel(selectionModel: ISelectionModel<Data>) {
        realSelectionModel = selectionModel
    }

    override fun createSelectionData(id: Int): Int {
        // -1 tells the caller that no data was created, because no real model exists to create it.
        return realSelectionModel?.createSelectionData(id) ?: -1
    }

    override fun destroySelectionData() {
        realSelectionModel?.destroySelectionData()
    }

    override fun getSelectedItemCount(index: Int, includeUnchangeable: Boolean): Int {
        return realSelectionModel?.getSelectedItemCount(index, includeUnchangeable) ?: 0
    }

    override fun getSelectedItems(startIndex: Int, endIndex: Int, includeUnchangeable: Boolean): Set<Data> {
        return realSelectionModel?.getSelectedItems(startIndex, endIndex, includeUnchangeable) ?: setOf()
    }

    override fun getSelectedItems(includeUnchangeable: Boolean): Set<Data> {
        return realSelectionModel?.getSelectedItems(includeUnchangeable) ?: setOf()
    }

    override fun isItemSelected(item: Data): Boolean {
        return realSelectionModel?.isItemSelected(item) ?: false
    }

    override fun isItemUnChangeable(item: Data): Boolean {
        return realSelectionModel?.isItemUnChangeable(item) ?: false
    }

    override fun registerOnSelectionListener(onSelectionListener: OnSelectionListener<Data>) {
        realSelectionModel?.registerOnSelectionListener(onSelectionListener)
    }

    override fun setUnchangeableItems(items: Set<Data>) {
        realSelectionModel?.setUnchangeableItems(items)
    }

    /**
     * Unlike SelectionModel.submit, having no real model here means completedHandle is not invoked
     * at all.
     */
    override fun submit(completedHandle: (Set<Data>) -> Unit) {
        realSelectionModel?.submit(completedHandle)
    }

    override fun unregisterOnSelectionListener(onSelectionListener: OnSelectionListener<Data>) {
        realSelectionModel?.unregisterOnSelectionListener(onSelectionListener)
    }

    override fun setSelectLimitRules(selectLimitRule: Map<SelectLimitType, LimitRule<Any>>) {
        realSelectionModel?.setSelectLimitRules(selectLimitRule)
    }

    /**
     * getAll is passed on without being run, so nothing is fetched when no real model is set.
     */
    override fun selectAll(getAll: suspend () -> Set<Data>) {
        realSelectionModel?.selectAll(getAll)
    }

    override fun unSelectAll(getAll: suspend () -> Set<Data>) {
        realSelectionModel?.unSelectAll(getAll)
    }

    override fun selectItem(index: Int, item: Data, selected: Boolean) {
        realSelectionModel?.selectItem(index, item, selected)
    }

    override fun unSelectItem(index: Int, item: Data, selected: Boolean) {
        realSelectionModel?.unSelectItem(index, item, selected)
    }

    /**
     * Without a real model, any list of items is reported as unrestricted.
     */
    override fun getItemsSelectLimitType(datas: List<Data>): SelectLimitType {
        return realSelectionModel?.getItemsSelectLimitType(datas)
            ?: SelectLimitType.NO_LIMIT
    }

    /**
     * false tells callers to skip the count check while no real model is set.
     */
    override fun isNeedCheckCountLimit(): Boolean {
        return realSelectionModel?.isNeedCheckCountLimit() ?: false
    }

    /**
     * addCount is not checked here; with no real model any addition counts as within limits.
     */
    override fun preCheckCountLimit(addCount: Int): SelectLimitType {
        return realSelectionModel?.preCheckCountLimit(addCount) ?: SelectLimitType.NO_LIMIT
    }

    override fun updateSelectedItems() {
        realSelectionModel?.updateSelectedItems()
    }

    override fun setRealModel(model: BaseModel<*>) {
        realSelectionModel?.setRealModel(model)
    }

    override fun getItemSelectLimitType(item: Data): SelectLimitType {
        return realSelectionModel?.getItemSelectLimitType(item) ?: SelectLimitType.NO_LIMIT
    }
}
