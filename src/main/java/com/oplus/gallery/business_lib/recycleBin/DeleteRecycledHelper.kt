/*
 * Permanently deletes recycled items, either all at once or a given list of paths. delete resolves
 * each path to its media item and sorts it into four shared lists: by volume (external or not),
 * and by whether its whole burst group goes. getSqlWhereFrom then turns each volume's lists into a
 * where clause with positional args for IRecycleBinDM. The lists are flushed in batches, internal
 * before external, and cleared after each flush.
 */
package com.oplus.gallery.business_lib.recycleBin

import com.oplus.gallery.business_lib.api.IRecycleBinDM
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.PathMatcher
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.business_lib.model.data.utils.BaseProviderUtils
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.router_lib.RouterManager

class DeleteRecycledHelper {

    /**
     * Recycled image paths match 0 and video paths match 1; only a 0 result gets burst handling.
     */
    private val pathMatcher = PathMatcher().apply {
        add(SourceConstants.Recycle.PATH_ITEM_IMAGE.getChild("*"), 0)
        add(SourceConstants.Recycle.PATH_ITEM_VIDEO.getChild("*"), 1)
    }

    /**
     * With isPurgeAll true, items and deleteCShot are ignored. Any Throwable yields
     * EXECUTION_RESULT_FAIL; batches already flushed before it are not undone here.
     */
    fun delete(items: List<Path>, isPurgeAll: Boolean, deleteCShot: Boolean): Int {
        GLog.d(TAG, "DeleteHelper.delete begin")
        val error: Throwable? = try {
            if (isPurgeAll) {
                RouterManager.getComponentCenter().getComponent(IRecycleBinDM::class.java).deleteAllRecycled()
                return EXECUTION_RESULT_SUCCESS
            }
            val itemsInExternal: MutableList<String> = ArrayList()
            val cShotItemsInExternal: MutableList<String> = ArrayList()
            val itemsInInternal: MutableList<String> = ArrayList()
            val cShotItemsInInternal: MutableList<String> = ArrayList()
            for (itemPath in items) {
                // This check runs before each new entry, so the four lists together never exceed
                // 999 and neither delete call gets more args than that. A burst ID is added once
                // per selected frame, so one burst can take several slots.
                if (itemsInExternal.size + cShotItemsInExternal.size + itemsInInternal.size + cShotItemsInInternal.size == 999) {
                    // Internal storage items are deleted before external ones.
                    deleteRecycled(
                        itemsInInternal,
                        cShotItemsInInternal,
                        false
                    )
                    deleteRecycled(
                        itemsInExternal,
                        cShotItemsInExternal,
                        true
                    )
                    // clean cache
                    itemsInExternal.clear()
                    cShotItemsInExternal.clear()
                    itemsInInternal.clear()
                    cShotItemsInInternal.clear()
                }
                // Unresolvable paths are skipped and add nothing to the batch.
                val item = LocalMediaDataHelper.getLocalMediaItem(itemPath, false, true) ?: continue
                if (pathMatcher.match(itemPath) == 0) {
                    var handledAsCShot = false
                    if (item is LocalImage) {
                        val imageCShotId = item.getCShotID()
                        // The image is queued by cshot_id, so the clause matches every row of that
                        // burst, not just this frame.
                        if (DatabaseUtils.isCShotIdValid(imageCShotId) && deleteCShot) {
                            if (this.isInExternalStorage(item.filePath)) {
                                cShotItemsInExternal.add(imageCShotId.toString())
                            } else {
                                cShotItemsInInternal.add(imageCShotId.toString())
                            }
                            handledAsCShot = true
                        }
                    }
                    if (handledAsCShot) continue
                }
                // Plain items use the path suffix as the _id value.
                if (this.isInExternalStorage(item.filePath)) {
                    itemsInExternal.add(itemPath.suffix)
                } else {
                    itemsInInternal.add(itemPath.suffix)
                }
            }
            val totalSize = itemsInExternal.size + cShotItemsInExternal.size + itemsInInternal.size + cShotItemsInInternal.size
            GLog.d(TAG, "delete, itemsCollections.totalSize:$totalSize")
            // This is the last flush, for what stayed under the cap; it is skipped when nothing
            // was collected.
            if (totalSize > 0) {
                // Internal storage items are deleted before external ones.
                deleteRecycled(
                    itemsInInternal,
                    cShotItemsInInternal,
                    false
                )
                deleteRecycled(
                    itemsInExternal,
                    cShotItemsInExternal,
                    true
                )
                // clean cache
                itemsInExternal.clear()
                cShotItemsInExternal.clear()
                itemsInInternal.clear()
                cShotItemsInInternal.clear()
            }
            null
        } catch (t: Throwable) {
            t
        }
        val exception = error
        if (exception != null) {
            GLog.e(
                TAG,
                "failed to execute DeleteRecycledOperation : $exception"
            )
            return EXECUTION_RESULT_FAIL
        }
        GLog.d(TAG, "leave DeleteRecycledOperation")
        return EXECUTION_RESULT_SUCCESS
    }

    /**
     * Both fields stay null when there is nothing to delete.
     */
    private data class OperationInfo(
        var whereClause: String? = null,
        var args: Array<String>? = null
    )

    /**
     * No data-manager call is made when both lists are empty, as when a batch holds only one
     * volume's items.
     */
    private fun deleteRecycled(
        itemIds: MutableList<String>,
        cShotItemIds: MutableList<String>,
        isExternal: Boolean
    ) {
        val operation = getSqlWhereFrom(itemIds, cShotItemIds)
        val whereClause = operation.whereClause
        val args = operation.args
        if (whereClause != null) {
            RouterManager.getComponentCenter().getComponent(
                IRecycleBinDM::class.java
            ).deleteRecycled(whereClause, args, isExternal)
        }
    }

    /**
     * Clauses are built from counts only, so the values go in args in matching order: _id values
     * first, then cshot_id values. For itemIds [10, 11] and cShotItemIds [5], args are [10, 11,
     * 5]. Appending mutates the caller's itemIds; delete clears that list after the call anyway.
     */
    private fun getSqlWhereFrom(
        itemIds: MutableList<String>,
        cShotItemIds: MutableList<String>
    ): OperationInfo {
        if (itemIds.isEmpty() && cShotItemIds.isEmpty()) {
            return OperationInfo()
        }
        val sqlWhere1 =
            BaseProviderUtils.getWhereForInKeyword(itemIds.size, "_id")
        val sqlWhere2 =
            BaseProviderUtils.getWhereForInKeyword(cShotItemIds.size, "cshot_id")

        val combined = if (sqlWhere1.isNotEmpty() && sqlWhere2.isNotEmpty()) {
            sqlWhere1.append(" OR (").append(sqlWhere2).append(")").toString()
        } else {
            // When one part is empty, plain concatenation leaves the other part alone, with no
            // dangling OR.
            sqlWhere1.append(sqlWhere2).toString()
        }

        itemIds.addAll(cShotItemIds)
        return OperationInfo(combined, itemIds.toTypedArray())
    }

    /**
     * With no external root reported, every path counts as internal.
     */
    private fun isInExternalStorage(path: String): Boolean {
        val externalRoot = OplusEnvironment.getExternalPath()
        return !externalRoot.isNullOrEmpty() && path.startsWith(externalRoot)
    }

    companion object {
        private const val TAG = "DeleteHelper"
        const val EXECUTION_RESULT_FAIL = 2
        const val EXECUTION_RESULT_SUCCESS = 1
    }

}
