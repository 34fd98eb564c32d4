/*
 * This base model holds at most one SelectionData, made by a SelectionManager, and routes queries
 * to it. While no data exists, queries return 0, an empty set or false. Listeners live in
 * onSelectionListeners, so they outlive any one data instance. createSelectionData copies them
 * onto new data, and register and unregister update both places. destroySelectionData returns the
 * id to the manager and detaches callbacks; coroutine work uses the context of its own
 * ViewModelScope.
 */
package com.oplus.gallery.business_lib.model.selection

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.ViewModelScope
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

abstract class SelectionModel<Data>(
    private val selectionManager: SelectionManager<Data>
) : ISelectionModel<Data>, CoroutineScope {

    var selectionData: SelectionData<Data>? = null

    private val viewModelScope = ViewModelScope()
    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext

    val onSelectionListeners = CopyOnWriteArraySet<OnSelectionListener<Data>>()

    val lock = ReentrantReadWriteLock()

    override fun createSelectionData(id: Int): Int {
        val selectionData = selectionManager.createSelectionData(id)
        GLog.i(TAG, "createSelectionData success, sid:${selectionData.selectionDataId}")
        this.selectionData = selectionData
        // Listeners registered before data existed are attached here, so they also hear changes
        // from the new data.
        selectionData.onSelectionCallbacks.addAll(onSelectionListeners)
        return selectionData.selectionDataId
    }

    override fun destroySelectionData() {
        // Callbacks are cleared only on the old data and kept in onSelectionListeners, so the next
        // createSelectionData reattaches them.
        selectionData?.run {
            selectionManager.destroyData(selectionDataId)
            onSelectionCallbacks.clear()
        }
        selectionData = null
        GLog.d(TAG, "destroySelectionData")
    }

    /**
     * index is not used; the count covers the whole selection.
     */
    override fun getSelectedItemCount(index: Int, includeUnchangeable: Boolean): Int {
        return selectionData?.getSelectedItemCount(includeUnchangeable) ?: 0
    }

    override fun getSelectedItems(startIndex: Int, endIndex: Int, includeUnchangeable: Boolean): Set<Data> {
        return selectionData?.getSelectedItems(startIndex, endIndex, includeUnchangeable) ?: setOf()
    }

    override fun getSelectedItems(includeUnchangeable: Boolean): Set<Data> {
        return selectionData?.getSelectedItems(includeUnchangeable) ?: setOf()
    }

    override fun isItemSelected(item: Data): Boolean {
        return selectionData?.isItemSelected(item) ?: false
    }

    override fun isItemUnChangeable(item: Data): Boolean {
        return selectionData?.isItemUnChange(item) ?: false
    }

    override fun registerOnSelectionListener(onSelectionListener: OnSelectionListener<Data>) {
        onSelectionListeners.add(onSelectionListener)
        selectionData?.onSelectionCallbacks?.add(onSelectionListener)
    }

    override fun setUnchangeableItems(items: Set<Data>) {
        // With no data this does nothing, so it must follow createSelectionData to have effect.
        selectionData?.immutableItems = items
    }

    override fun submit(completedHandle: (Set<Data>) -> Unit) {
        val sd = selectionData
        if (sd != null) {
            sd.submit(completedHandle)
        } else {
            // Without data the handler still runs at once with an empty set, so the caller gets a
            // result.
            GLog.w(TAG, "submit, selectionData is null")
            completedHandle(setOf())
        }
    }

    override fun unregisterOnSelectionListener(onSelectionListener: OnSelectionListener<Data>) {
        onSelectionListeners.remove(onSelectionListener)
        selectionData?.onSelectionCallbacks?.remove(onSelectionListener)
    }

    companion object {
        private const val TAG = "SelectionModel"
    }
}
