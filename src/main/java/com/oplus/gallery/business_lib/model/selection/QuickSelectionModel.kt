/*
 * Gives a selection model quick select-all and unselect-all by flipping a flag at once and loading
 * the full item set in a coroutine that applies it later. While a flag is set, isItemSelected and
 * getSelectedItemCount answer from a side set of per-item exceptions instead of selectionData.
 * Per-item taps during loading go into that side set, and the job subtracts them when it applies
 * the loaded items. A submit made during loading is kept and runs when the job finishes, or when
 * the next bulk operation starts. All flag, set and pending-submit changes happen under lock.
 */
package com.oplus.gallery.business_lib.model.selection

import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

abstract class QuickSelectionModel<Data> constructor(selectionManager: SelectionManager<Data>) :
    SelectionModel<Data>(selectionManager) {

    companion object {
        private const val TAG = "QuickSelectionModel"
    }

    /**
     * True from the start of selectAll until its job applies the loaded items; while true, every
     * item not in selectJobUnSelects counts as selected.
     */
    @VisibleForTesting
    @Volatile
    var isSelectAlling = false

    /**
     * True from the start of unSelectAll until its job finishes; while true, only items in
     * unSelectJobSelects count as selected.
     */
    @VisibleForTesting
    @Volatile
    var isUnSelectAlling = false

    /**
     * Shared by both bulk operations, so starting either one cancels the other's running job.
     */
    @VisibleForTesting
    var selectJob: Job? = null

    /**
     * Items the user unselected while select-all was still loading.
     */
    @VisibleForTesting
    val selectJobUnSelects = mutableSetOf<Data>()

    /**
     * 全选/反选进行中时延后执行的提交
     */
    private var pendingSubmit: (() -> Unit)? = null

    /**
     * Items the user selected while unselect-all was still loading.
     */
    @VisibleForTesting
    val unSelectJobSelects = mutableSetOf<Data>()

    override fun selectAll(getAll: suspend () -> Set<Data>) {
        // A submit deferred by the previous bulk operation runs here before the new operation sets
        // its own flag.
        lock.write {
            isSelectAlling = false
            isUnSelectAlling = false
            pendingSubmit?.invoke()
            pendingSubmit = null

            isSelectAlling = true
            selectJobUnSelects.clear()
        }

        onSelectionListeners.forEach { it.onSelectionChange(state = NotifyState.PREVIEW) }

        // If a cancelled job still reaches its write block, isActive is false there, so its loaded
        // data is not applied.
        selectJob?.cancel()
        selectJob = launch {
            val data = if (isActive) {
                getAll()
            } else {
                emptySet()
            }
            GLog.i(TAG, "getAllPath, $isActive, count:${data.size}")
            lock.write {
                if (isActive) {
                    // For example, if all items are {a, b, c} and the user unselected b during
                    // loading, selectItems receives {a, c}.
                    selectionData?.selectItems(data - selectJobUnSelects)
                }
                isSelectAlling = false
                pendingSubmit?.invoke()
                pendingSubmit = null
            }
        }
    }

    override fun selectItem(position: Int, item: Data, disorder: Boolean) {
        val notifyChange = lock.write {
            when {
                // 全选状态下, item还未被选中, 则从排除集移除
                isSelectAlling && selectionData?.isItemSelected(item) != true -> {
                    // The Boolean from remove becomes notifyChange, so listeners hear of this only
                    // if the item had been excluded.
                    selectJobUnSelects.remove(item)
                }

                // 反选状态下, item未被选中则加入不反选集
                isUnSelectAlling -> {
                    if (selectionData?.isItemSelected(item) != true) {
                        unSelectJobSelects.add(item)
                    } else {
                        unSelectJobSelects.add(item)
                    }
                }

                else -> selectionData?.selectItem(item, disorder)
            } ?: false
        }

        if (notifyChange) {
            onSelectionListeners.forEach { it.onSelectItemChange(position, true) }
        }
    }

    override fun unSelectAll(getAll: suspend () -> Set<Data>) {
        lock.write {
            isUnSelectAlling = false
            isSelectAlling = false
            pendingSubmit?.invoke()
            pendingSubmit = null

            isUnSelectAlling = true
            unSelectJobSelects.clear()
        }

        onSelectionListeners.forEach { it.onSelectionChange(state = NotifyState.PREVIEW) }

        selectJob?.cancel()
        selectJob = launch {
            val data = if (isActive) {
                getAll()
            } else {
                emptySet()
            }
            GLog.i(TAG, "getAllPath, count:${data.size}")
            lock.write {
                if (isActive) {
                    // Items the user selected during loading are left selected.
                    selectionData?.unSelectItems(data - unSelectJobSelects)
                }
                isUnSelectAlling = false
                pendingSubmit?.invoke()
                pendingSubmit = null
            }
        }
    }

    override fun unSelectItem(position: Int, item: Data, disorder: Boolean) {
        val notifyChange = lock.write {
            when {
                // 全选状态下, 则加入排除集合
                isSelectAlling -> {
                    selectionData?.unSelectItem(item, disorder)
                    // The result of add is notifyChange, so listeners are told only when the item
                    // is newly excluded.
                    selectJobUnSelects.add(item)
                }

                // 反选状态下
                isUnSelectAlling -> {
                    // 反选且当前为未选中, 可能原先在反选排除集合中，移除掉
                    if (selectionData?.isItemSelected(item) != true) {
                        unSelectJobSelects.remove(item)
                    }else{
                        unSelectJobSelects.remove(item)
                        selectionData?.unSelectItem(item, disorder)
                    }
                }

                else -> selectionData?.unSelectItem(item, disorder)
            } ?: false
        }

        if (notifyChange) {
            onSelectionListeners.forEach { it.onSelectItemChange(position, false) }
        }
    }

    override fun submit(completedHandle: (Set<Data>) -> Unit) {
        GLog.d(TAG, "submit")
        lock.read {
            // The read lock guards only the flag check; the handler runs later, under the bulk
            // job's write lock, once the items are applied.
            if (isSelectAlling || isUnSelectAlling) {
                pendingSubmit = {
                    super.submit(completedHandle)
                }
            } else {
                super.submit(completedHandle)
            }
        }
    }

    override fun isItemSelected(item: Data): Boolean {
        lock.read {
            return when {
                // The answer comes from the exclusion set alone, before the loaded items reach
                // selectionData.
                isSelectAlling -> item !in selectJobUnSelects
                isUnSelectAlling -> {
                    GLog.d(TAG, "isItemSelected: isUnSelectAlling")
                    item in unSelectJobSelects
                }

                else -> selectionData?.isItemSelected(item) ?: false
            }
        }
    }

    override fun getSelectedItemCount(totalCount: Int, refresh: Boolean): Int {
        val count = lock.read {
            when {
                // With totalCount 10 and 3 excluded items, this returns 7; the caller's totalCount
                // stands in for the not-yet-loaded full set.
                isSelectAlling -> totalCount - selectJobUnSelects.size
                isUnSelectAlling -> unSelectJobSelects.size
                else -> selectionData?.getSelectedItemCount(refresh) ?: 0
            }
        }
        if (count > 0) {
            GLog.i(TAG, "getSelectedItemCount, selectionData getSelectedItemCount: $count")
        }
        return count
    }

}
