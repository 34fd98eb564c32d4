/*
 * Tracks selected Path items by delegating to selectionData under a shared lock, with reads under
 * the read lock and changes under the write lock. Bulk select and unselect run in a launched
 * coroutine that fetches the path set before locking. The set is applied only if the coroutine is
 * still active. Single-item changes notify onSelectionListeners with the position only when
 * selectionData reports true.
 */
package com.oplus.gallery.business_lib.model.selection

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class NodeQuickSelectionModel : PathQuickSelectionModel() {

    companion object {
        private const val TAG = "TimelineQuickSelectionModel"
    }

    /**
     * Returns 0 when selectionData is null, and logs the count after the read lock is released.
     */
    override fun getSelectedItemCount(viewMode: Int, isIgnoreExclude: Boolean): Int {
        return lock.read {
            selectionData?.run { getSelectedItemCount(isIgnoreExclude) } ?: 0
        }.also {
            GLog.i(TAG, "getSelectedItemCount, selectionData getSelectedItemCount: $it")
        }
    }

    override fun selectAll(getAll: suspend () -> Set<Path>) {
        launch {
            // The suspending getAll runs outside the lock, so isActive is checked again under it;
            // a cancelled job applies nothing.
            val result = if (isActive) getAll.invoke() else emptySet()
            lock.write {
                if (isActive) {
                    selectionData?.selectItems(result)
                }
            }
        }
    }

    override fun unSelectAll(getAll: suspend () -> Set<Path>) {
        launch {
            val result = if (isActive) getAll.invoke() else emptySet()
            lock.write {
                if (isActive) {
                    selectionData?.unSelectItems(result)
                }
            }
        }
    }

    override fun isItemSelected(data: Path): Boolean {
        return lock.read {
            selectionData?.isItemSelected(data) ?: false
        }
    }

    override fun selectItem(position: Int, data: Path, withObserver: Boolean) {
        // Listeners run outside the lock; a null selectionData or a false result skips them.
        if (lock.write {
                selectionData?.selectItem(data, withObserver)
            } == true) {
            onSelectionListeners.forEach { it.onSelectItemChange(position, true) }
        }
    }

    override fun unSelectItem(position: Int, data: Path, withObserver: Boolean) {
        if (lock.write {
                selectionData?.unSelectItem(data, withObserver)
            } == true) {
            onSelectionListeners.forEach { it.onSelectItemChange(position, false) }
        }
    }
}
