/*
 * Holds exactly one selected Path, set at construction and replaced by each selectItem call, so
 * the selection never becomes empty or holds more than one item. Every limit query answers
 * NO_LIMIT, the count is fixed at one, and no item is unchangeable. Listeners sit in a
 * copy-on-write set and are told of each selectItem.
 */
package com.coloros.gallery3d.app.sidepane.viewmodel

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.selection.ISelectionModel
import com.oplus.gallery.business_lib.model.selection.OnSelectionListener
import com.oplus.gallery.business_lib.viewmodel.limit.LimitRule
import com.oplus.gallery.business_lib.viewmodel.limit.SelectLimitType
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import java.util.concurrent.CopyOnWriteArraySet

class SidePaneSelectionModel(path: Path) : ISelectionModel<Path> {

    /**
     * Starts as the constructor path; only selectItem replaces it, and nothing clears it.
     */
    private var selectedPath: Path = path

    /**
     * Copy-on-write set: the same listener added twice keeps one entry, and forEach walks a
     * snapshot, so a listener may unregister itself while being notified.
     */
    private val selectionListeners = CopyOnWriteArraySet<OnSelectionListener<Path>>()

    override fun setUnchangeableItems(items: Set<Path>) {
    }

    override fun setRealModel(model: BaseModel<*>) {
    }

    override fun setSelectLimitRules(selectLimitRule: Map<SelectLimitType, LimitRule<Any>>) {
    }

    override fun isNeedCheckCountLimit(): Boolean {
        return false
    }

    override fun preCheckCountLimit(itemCount: Int): SelectLimitType {
        return SelectLimitType.NO_LIMIT
    }

    override fun getItemSelectLimitType(data: Path): SelectLimitType {
        return SelectLimitType.NO_LIMIT
    }

    override fun getItemsSelectLimitType(datas: List<Path>): SelectLimitType {
        return SelectLimitType.NO_LIMIT
    }

    override fun registerOnSelectionListener(onSelectionListener: OnSelectionListener<Path>) {
        selectionListeners.add(onSelectionListener)
    }

    override fun unregisterOnSelectionListener(onSelectionListener: OnSelectionListener<Path>) {
        selectionListeners.remove(onSelectionListener)
    }

    override fun isItemSelected(data: Path): Boolean {
        // Compared with equals, so a distinct Path instance equal to the selected one also counts
        // as selected.
        return data == selectedPath
    }

    override fun isItemUnChangeable(data: Path): Boolean {
        return false
    }

    /**
     * The old path is dropped without a deselect notice; listeners get only the new position with
     * true, and isResetLimit is not read.
     */
    override fun selectItem(position: Int, data: Path, isResetLimit: Boolean) {
        selectedPath = data
        selectionListeners.forEach {
            it.onSelectItemChange(position, true)
        }
    }

    override fun unSelectItem(position: Int, data: Path, isResetLimit: Boolean) {

    }

    override fun selectAll(getAll: suspend () -> Set<Path>) {
    }

    override fun unSelectAll(getAll: suspend () -> Set<Path>) {
    }

    /**
     * Ignores both limits and the sort flag and returns a one-element set of the current path.
     */
    override fun getSelectedItems(maxLimit: Int, itemsLimit: Int, isNeedSort: Boolean): Set<Path> {
        return setOf(selectedPath)
    }

    override fun createSelectionData(maxLimit: Int): Int {
        return 0
    }

    override fun destroySelectionData() {
    }

    override fun getSelectedItems(isResetLimit: Boolean): Set<Path> {
        return setOf(selectedPath)
    }

    override fun getSelectedItemCount(maxLimit: Int, isResetLimit: Boolean): Int {
        return 1
    }

    override fun updateSelectedItems() {
    }

    override fun submit(completedHandle: (Set<Path>) -> Unit) {
    }
}
