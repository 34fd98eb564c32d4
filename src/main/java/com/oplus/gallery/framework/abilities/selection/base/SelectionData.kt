/*
 * Holds a selection of items of type T in insertion order, and every access to the item set goes
 * through one ReentrantLock. Single-item select and unselect also post onSelectionChanged to each
 * registered listener through a GlobalScope coroutine on Dispatchers.UI, so listeners run later on
 * that dispatcher rather than on the calling thread. Bulk selection, clearing and submit change
 * the set without notifying anyone. The id comes from the instance's hash code, and
 * SelectionAbilityImpl uses it as its map key.
 */
package com.oplus.gallery.framework.abilities.selection.base

import android.os.Bundle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.selection.ISelectionData
import com.oplus.gallery.framework.abilities.selection.OnSelectionListener
import com.oplus.gallery.standard_lib.app.UI
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class SelectionData<T> : ISelectionData<T> {

    companion object {
        const val INVALID_ID = -1
        private const val TAG = "SelectionData"
    }

    /**
     * This is a LinkedHashSet, so listeners are called in registration order and each listener is
     * held only once.
     */
    val onSelectionListenerList: MutableSet<OnSelectionListener> = LinkedHashSet()

    private val selectedItems = LinkedHashSet<T>()

    /**
     * Taken from hashCode once at construction and never changed afterwards.
     */
    private val dataId: Int = hashCode()

    override fun getSelectionDataId(): Int = dataId

    private val itemLock = ReentrantLock()

    override fun queryCountsFromDataSource(): Bundle {
        return Bundle()
    }

    override fun registerOnSelectionListener(onSelectionListener: OnSelectionListener) {
        // The set would reject the duplicate anyway, so this check only adds the log line.
        if (onSelectionListenerList.contains(onSelectionListener)) {
            GLog.d(TAG, "registerOnSelectionListener, already add this listener")
            return
        }
        onSelectionListenerList.add(onSelectionListener)
    }

    override fun unregisterOnSelectionListener(onSelectionListener: OnSelectionListener) {
        onSelectionListenerList.remove(onSelectionListener)
    }

    override fun selectItem(item: T, itemPosition: Int): Boolean {
        itemLock.withLock {
            if (GProperty.DEBUG) {
                GLog.d(TAG, "selectItem, item:$item")
            }
            selectedItems.add(item)
            // The coroutine is started while the lock is held, but its listener calls run
            // afterwards on Dispatchers.UI, outside the lock.
            GlobalScope.launch(Dispatchers.UI) {
                for (listener in onSelectionListenerList) {
                    GLog.w(TAG, "selectItem, listener.onSelectionChange position:$itemPosition")
                    listener.onSelectionChanged(
                        selectionDataId,
                        itemPosition,
                        true
                    )
                }
            }
        }
        // Always true, even when the item was already in the set, and listeners are notified in
        // both cases.
        return true
    }

    override fun unselectItem(item: T, itemPosition: Int): Boolean {
        val result = itemLock.withLock {
            if (selectedItems.contains(item)) {
                selectedItems.remove(item)
                true
            } else false
        }
        if (GProperty.DEBUG_SELECTION) {
            GLog.d(TAG, "unSelectItem item:$item, result:$result")
        }
        // Listeners get a false notification even when the item was not selected and result is
        // false.
        GlobalScope.launch(Dispatchers.UI) {
            for (listener in onSelectionListenerList) {
                GLog.w(TAG, "selectItem, listener.onSelectionChange position:$itemPosition")
                listener.onSelectionChanged(
                    selectionDataId,
                    itemPosition,
                    false
                )
            }
        }
        return result
    }

    override fun selectAllItems() {

    }

    override fun unselectAllItems() {
        itemLock.withLock {
            GLog.d(TAG, "unSelectAllItems, selectedItems is clear")
            selectedItems.clear()
        }
    }

    override fun isItemSelected(item: T): Boolean {
        val result = itemLock.withLock {
            val contains = selectedItems.contains(item)
            if (GProperty.DEBUG_SELECTION) {
                GLog.d(TAG, "isItemSelected item:$item, result:$contains")
            }
            contains
        }
        return result
    }

    override fun getSelectedItemCount(): Int {
        val count = itemLock.withLock {
            if (GProperty.DEBUG_SELECTION) {
                GLog.d(TAG, "getSelectedItemCount count:${selectedItems.size}")
            }
            selectedItems.size
        }
        return count
    }

    override fun getSelectedItems(): Set<T> {
        return itemLock.withLock {
            // A copy is returned so callers can iterate over it without holding the lock while
            // other threads change the selection.
            LinkedHashSet(selectedItems)
        }
    }

    override fun selectItems(items: Set<T>): Boolean {
        GLog.d(TAG, "selectItems, items:$items")
        // An empty set returns false and changes nothing. A non-empty set returns true even if
        // every item was already selected.
        if (items.isEmpty()) {
            GLog.d(TAG, "selectItems, items isNullOrEmpty")
            return false
        }

        if (GProperty.DEBUG_SELECTION) {
            GLog.d(
                TAG,
                "selectItems, items:${previewItems(items)}" + ", count:${items.size}"
            )
        }

        itemLock.withLock {
            selectedItems.addAll(items)
        }
        return true
    }

    override fun unselectItems(items: Set<T>): Boolean {
        GLog.d(TAG, "unSelectItems, items:$items")
        if (items.isEmpty()) {
            GLog.d(TAG, "unSelectItems, items isNullOrEmpty")
            return false
        }

        if (GProperty.DEBUG_SELECTION) {
            GLog.d(
                TAG,
                "unSelectItems, items:${previewItems(items)}" + ", count:${items.size}"
            )
        }

        itemLock.withLock {
            items.forEach { item ->
                if (selectedItems.contains(item)) {
                    selectedItems.remove(item)
                }
            }
        }
        // True for any non-empty input, even when none of the items were selected.
        return true
    }

    /**
     * 仅拼接前 5 个条目，用于日志输出
     */
    private fun previewItems(items: Set<T>): String {
        if (items.isEmpty()) return ""
        val builder = StringBuilder()
        // onEachIndexed still walks every item and skips those from index 5 on, so a, b, c, d, e,
        // f, g gives "a,b,c,d,e," with a trailing comma.
        items.onEachIndexed { index, item ->
            if (index >= 5) return@onEachIndexed
            builder.append(item).append(",")
        }
        return builder.toString()
    }

    override fun clear() {
        // Same effect as unselectAllItems, and like it this does not notify listeners.
        itemLock.withLock {
            GLog.d(TAG, "cancel")
            selectedItems.clear()
        }
    }

    override fun submit(completedHandle: (Set<T>) -> Unit) {
        itemLock.withLock {
            GLog.d(TAG, "submit count:${selectedItems.size}")
            // The handler receives the internal set, not a copy, and runs on the calling thread
            // with the lock held, so the contents stay fixed only for the duration of the call.
            completedHandle(selectedItems)
        }
    }
}
