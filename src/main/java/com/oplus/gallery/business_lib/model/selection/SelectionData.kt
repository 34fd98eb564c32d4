/*
 * Keeps a shared, insertion-ordered set of selected items and a separate set of fixed items that
 * single-item select and unselect calls refuse to touch. Reads take the read lock and usually hand
 * back copies, while mutations take the write lock. After a change, listeners are notified through
 * a coroutine launched on the UI dispatcher, so they run as a separate task rather than in the
 * caller's frame. The fixed set is swapped as a whole copied reference, so it can be read without
 * the lock. cancelSelect resets both sets.
 */
package com.oplus.gallery.business_lib.model.selection

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty.DEBUG
import com.oplus.gallery.foundation.util.debug.GProperty.DEBUG_SELECTION
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.app.ViewModelScope
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The default id comes from a counter shared by all instances; callers such as the manager pass
 * their own id to reuse a slot.
 */
class SelectionData<T>(val selectionDataId: Int = idGenerator.getAndIncrement()) : CoroutineScope {
    companion object {
        const val INVALID_ID = -1
        private const val TAG = "SelectionData"
        /**
         * The counter starts at -1 + 1001 = 1000, so the first auto id is 1000 and the next is
         * 1001, keeping them apart from INVALID_ID.
         */
        private val idGenerator = AtomicInteger(INVALID_ID + 1001)
    }

    private val scope = ViewModelScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * 不可取消的条目。
     */
    @Volatile
    private var immutableSet = emptySet<T>()
    /**
     * Both accessors copy, so callers cannot mutate the stored set, and each assignment replaces
     * the volatile reference in one step.
     */
    var immutableItems: Set<T>
        get() {
            return immutableSet.toSet()
        }
        set(value) {
            immutableSet = value.toSet()
        }
    /**
     * 选中变化监听回调列表。
     */
    val onSelectionCallbacks = CopyOnWriteArraySet<OnSelectionCallback<T>>()

    /**
     * 已选中的条目列表。
     */
    private val selectedItems = LinkedHashSet<T>()

    /**
     * Guards selectedItems; the fixed-item set relies on its volatile reference instead.
     */
    private val rwLock = ReentrantReadWriteLock()

    /**
     * 取消所有选中。
     */
    fun cancelSelect() {
        rwLock.write {
            GLog.d(TAG, "cancel")

            selectedItems.clear()
            immutableItems = emptySet()
            // A null item tells listeners the change was not about one specific item.
            notifyChanged(null, true)
        }
    }
    /**
     * 获取选中条目个数。
     *
     * @param excludeUnChange 是否排除固定条目的计数。
     *
     * @return 选中条目个数。
     */
    fun getSelectedItemCount(excludeUnChange: Boolean = false): Int {
        rwLock.read {
            if (DEBUG_SELECTION) {
                GLog.i(TAG, "getSelectedItemCount excludeUnChange:$excludeUnChange, count:${selectedItems.size}")
            }

            // With selected {a,b,c} and fixed {b}, excludeUnChange gives {a,c}.size = 2; otherwise
            // the result is 3.
            val result = if (excludeUnChange) (selectedItems - immutableItems).size else selectedItems.size
            return result
        }
    }
    /**
     * 获取指定范围的已选中条目列表。
     *
     * @param index 起始索引。
     * @param itemCount 子列表元素个数。
     * @param excludeUnChange 是否排除固定条目。
     *
     * @return 已选中条目列表。
     */
    fun getSelectedItems(index: Int, itemCount: Int, excludeUnChange: Boolean = false): Set<T> {
        rwLock.read {
            // index must lie between 0 and the list size, or subList throws; only the end is
            // clamped, so with 5 items, index 3 and count 4 gives end min(7,5) = 5 and two items.
            val list = if (excludeUnChange) {
                (selectedItems - immutableItems).toList()
            } else {
                selectedItems.toList()
            }

            // Kotlin.collections的subList方法的toIndex参数为subList方法的结束截取索引，非获取条数
            val subList = list.subList(index, (index + itemCount).coerceAtMost(list.size))
            return subList.toSet()
        }
    }
    /**
     * 获取已选中条目列表。
     *
     * @param excludeUnChange 是否排除固定条目。
     *
     * @return 已选中条目列表。
     */
    fun getSelectedItems(excludeUnChange: Boolean = false): Set<T> {
        rwLock.read {
            // The copy is made under the read lock, so later changes do not show in the returned
            // set.
            val cloneItems = selectedItems.toMutableSet()
            if (excludeUnChange) {
                // 排除不可取消的条目。
                cloneItems.removeAll(immutableItems)
            }
            return cloneItems
        }
    }

    /**
     * 某个条目是否已选中。
     *
     * @param item 对应条目。
     *
     * @return 是否已选中。
     */
    fun isItemSelected(item: T): Boolean {
        rwLock.read {
            val result = selectedItems.contains(item)
            if (DEBUG_SELECTION) {
                GLog.i(TAG, "isItemSelected item:$item, result:$result")
            }
            return result
        }
    }

    /**
     * 当前条目是否固定[是否不可以取消选中]
     *
     * @param item 对应条目。
     *
     * @return 当前项是否固定
     */
    fun isItemUnChange(item: T): Boolean {
        // Read without the lock; each call copies the fixed set through the getter.
        return item in immutableItems
    }

    /**
     * 设置选中。
     *
     * @param item 需要设置选中的条目。
     * @param notify 是否通知监听回调。
     *
     * @return [Boolean] 条目是否新加入选中。
     */
    fun selectItem(item: T, notify: Boolean = true): Boolean {
        if (DEBUG) {
            GLog.d(TAG, "selectItem, item:$item")
        }
        rwLock.write {
            // A fixed item is rejected before any change or notification, whether or not it is
            // already selected.
            if (isItemUnChange(item)) {
                GLog.d(TAG) {
                    "unSelectItem: unChangeItems contains $item. cannot select it."
                }
                return false
            }

            // add returns false for an item already selected, yet listeners are still notified
            // when notify is true.
            val result = selectedItems.add(item)
            if (notify) {
                notifyChanged(item, false)
            }
            return result
        }
    }

    /**
     * 设置选中。
     *
     * 如果 [items] 中包含固定条目 [isItemUnChange]，则不会加入选中。
     *
     * @param items 需要设置选中的条目。
     *
     * @return whether [items] contained any non-fixed item.
     */
    fun selectItems(items: Set<T>): Boolean {
        GLog.d(TAG) {
            "selectItems, items:$items"
        }

        // The difference is taken outside the lock; with items {a,b} and fixed {b}, only {a} is
        // added. An empty difference returns false with no notification.
        val realItems = items - immutableItems
        if (realItems.isNullOrEmpty()) {
            GLog.d(TAG, "selectItems, items isNullOrEmpty")
            return false
        }
        if (DEBUG_SELECTION) {
            GLog.i(TAG, "selectItems, items:${formatItems(items)}, count:${items.size}, realCount:${realItems.size}")
        }

        rwLock.write {
            selectedItems.addAll(realItems)
        }
        // One notification with a null item covers the whole batch, sent even when every item was
        // already selected.
        notifyChanged(null, false)
        return true
    }

    /**
     * 结果提交
     *
     * @param completedHandle 结果提交业务方的回调
     */
    fun submit(completedHandle: (Set<T>) -> Unit) {
        rwLock.read {
            GLog.d(TAG) {
                "submit count:${selectedItems.size}"
            }
            // The handler receives the live set, not a copy, and runs while the read lock is held,
            // so writers wait until it returns.
            completedHandle.invoke(selectedItems)
        }
    }

    /**
     * 设置取消选中。
     *
     * @param item 需要取消选中的条目。
     * @param notify 是否通知监听回调。
     *
     * @return [Boolean] 条目是否被取消选中。
     */
    fun unSelectItem(item: T, notify: Boolean = true): Boolean {
        val result = rwLock.write {
            if (isItemUnChange(item)) {
                GLog.d(TAG) {
                    "unSelectItem: unChangeItems contains $item. cannot unselect it."
                }
                false
            } else {
                // Listeners are notified even when the item was not selected.
                val removed = selectedItems.remove(item)
                if (notify) {
                    notifyChanged(item, false)
                }
                removed
            }
        }
        if (DEBUG_SELECTION) {
            GLog.i(TAG, "unSelectItem item:$item, result:$this")
        }
        return result
    }

    /**
     * 取消选中。
     *
     * @param items 需要取消选中的条目。
     *
     * @return whether [items] contained any non-fixed item.
     */
    fun unSelectItems(items: Set<T>): Boolean {
        GLog.d(TAG, "unSelectItems, items:$items")
        // Same filtering as selectItems: fixed items are dropped, and an empty remainder returns
        // false without notifying.
        val realItems = items - immutableItems
        if (realItems.isNullOrEmpty()) {
            GLog.d(TAG, "unSelectItems, items isNullOrEmpty")
            return false
        }
        if (DEBUG_SELECTION) {
            GLog.i(TAG, "unSelectItems, items:${formatItems(items)}, count:${items.size}, realCount:${realItems.size}")
        }

        rwLock.write {
            selectedItems.removeAll(realItems)
        }
        notifyChanged(null, false)
        return true
    }

    /**
     * 更新已选列表。
     *
     * @param activeItems 有效的已选中条目。
     */
    fun updateSelectedItems(activeItems: Set<T>) {
        rwLock.write {
            if (DEBUG_SELECTION) {
                GLog.i(TAG, "updateSelectedItems items:${formatItems(activeItems)}, count:${activeItems.size}")
            }
            // retainAll only removes entries: with selected {a,b,c} and active {a,c,d}, b is
            // dropped and d is not added. Listeners are notified only when something was removed.
            val isChanged = selectedItems.retainAll(activeItems)
            if (isChanged) {
                notifyChanged(null, false)
            }
        }
    }

    /**
     * Callbacks are dispatched to Dispatchers.UI within this object's scope, and each one receives
     * the same changedItem.
     */
    private fun notifyChanged(changedItem: T? = null, cancel: Boolean = false) {
        // 在 UI 调度器上通知选中变化回调。
        launch(Dispatchers.UI) {
            onSelectionCallbacks?.forEach {
                it.onSelectionChange(changedItem)
            }
        }
    }

    /**
     * Limits log output to the first five items, each followed by a comma; seven items give
     * "1,2,3,4,5,".
     */
    private fun formatItems(collection: Collection<T>): String {
        if (collection.isEmpty()) {
            return ""
        }
        val builder = StringBuilder()
        for ((index, item) in collection.withIndex()) {
            if (index >= 5)
                break
            builder.append(item)
            builder.append(",")
        }
        return builder.toString()
    }
}
