/*
 * Restores recycle-bin entries, either all at once or for a given list of paths. For a list,
 * restore resolves each path to a local media item and files its id in one of four lists. The
 * lists are split by whether the file lies under the external storage root, and by whether the
 * item is restored through its burst (cshot) id or its own id. restoreBatch turns one pair of
 * lists into a where clause with arguments and hands it to the IRecycleBinDM component, once for
 * internal files and once for external ones.
 */
package com.oplus.gallery.business_lib.recycleBin

import android.content.Context
import com.oplus.aiunit.vision.MiscUtils2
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

class RestoreRecycledHelper {
    /**
     * Recycled image paths match 0 and recycled video paths match 1; restore only tests for 0, to
     * decide whether an item may be restored by its burst id.
     */
    private val pathMatcher = PathMatcher()

    init {
        pathMatcher.add(SourceConstants.Recycle.PATH_ITEM_IMAGE.getChild("*"), 0)
        pathMatcher.add(SourceConstants.Recycle.PATH_ITEM_VIDEO.getChild("*"), 1)
    }

    /**
     * True only when a non-empty external storage root is known and the path starts with it; a
     * null or empty root makes every file count as internal.
     */
    private fun isExternalPath(filePath: String): Boolean {
        return OplusEnvironment.getExternalPath()?.let {
            if (it.isEmpty()) {
                return false
            }
            filePath.startsWith(it)
        } ?: run {
            false
        }
    }

    private fun restoreBatch(
        context: Context?,
        items: MutableList<String>,
        cshotItems: MutableList<String>,
        externalStoragePath: Boolean
    ) {
        var info: OperationInfo
        // With both lists empty no clause is built and the component is not called; this is the
        // usual case for one storage side when a flush holds only internal or only external items.
        if (items.isEmpty() && cshotItems.isEmpty()) {
            info = OperationInfo(null, null)
        } else {
            val whereForInKeyword = BaseProviderUtils.getWhereForInKeyword(items.size, "_id")
            val whereForInKeyword2 = BaseProviderUtils.getWhereForInKeyword(cshotItems.size, "cshot_id")
            // When either clause is empty the two are simply concatenated, so the non-empty one
            // stands alone without an OR.
            val whereClause = if (whereForInKeyword.isNotEmpty() && whereForInKeyword2.isNotEmpty()) {
                "($whereForInKeyword) OR ($whereForInKeyword2)"
            } else {
                whereForInKeyword.append(whereForInKeyword2).toString()
            }
            // Ids come first and burst ids after them, matching the order of the two clauses; this
            // appends into the caller's list, which restore clears after each flush.
            items.addAll(cshotItems)
            info = OperationInfo(whereClause, items.toTypedArray())
        }
        if (info.whereClause != null) {
            RouterManager.getComponentCenter().getComponent(IRecycleBinDM::class.java)
                .restoreRecycled(context, info.whereClause, info.args, externalStoragePath)
        }
    }

    /**
     * Returns EXECUTION_RESULT_SUCCESS unless something throws, in which case the error is logged
     * and EXECUTION_RESULT_FAIL is returned; with restoreAll set, items and shouldRestoreCShot are
     * ignored.
     */
    fun restore(context: Context?, items: List<Path>, restoreAll: Boolean, shouldRestoreCShot: Boolean): Int {
        GLog.d("RestoreHelper", "RestoreHelper.restore begin")
        return try {
            var result = EXECUTION_RESULT_SUCCESS
            if (restoreAll) {
                RouterManager.getComponentCenter().getComponent(IRecycleBinDM::class.java).restoreAllRecycled()
            } else {
                val internalMediaItemList = ArrayList<String>()
                val internalCShotItemList = ArrayList<String>()
                val externalMediaItemList = ArrayList<String>()
                val externalCShotItemList = ArrayList<String>()
                for (path in items) {
                    // All four lists are flushed together once they hold 999 ids in total, before
                    // the next id is added, so no restoreRecycled call gets more than 999
                    // arguments; 2,500 resolvable paths go out as 999, 999 and a final 502.
                    if ((internalMediaItemList.size +
                                externalMediaItemList.size + internalCShotItemList.size +
                                externalCShotItemList.size) == 999
                    ) {
                        restoreBatch(context, internalMediaItemList, internalCShotItemList, false)
                        restoreBatch(context, externalMediaItemList, externalCShotItemList, true)
                        internalMediaItemList.clear()
                        internalCShotItemList.clear()
                        externalMediaItemList.clear()
                        externalCShotItemList.clear()
                    }
                    // Paths that do not resolve to a local item are skipped and do not count
                    // toward the batch.
                    val item = LocalMediaDataHelper.getLocalMediaItem(path, false, true)
                    if (item != null) {
                        if (pathMatcher.match(path) == 0) {
                            var operated = false
                            if (item is LocalImage) {
                                val cshotId = item.cShotID
                                // A burst image is restored through its burst id only when the
                                // caller allows it, and several images of one burst add that id
                                // more than once. Otherwise, and for videos, the item falls
                                // through and is restored by its path suffix.
                                if (DatabaseUtils.isCShotIdValid(cshotId) && shouldRestoreCShot) {
                                    if (isExternalPath(item.filePath)) {
                                        externalCShotItemList.add(cshotId.toString())
                                    } else {
                                        internalCShotItemList.add(cshotId.toString())
                                    }
                                    operated = true
                                }
                            }
                            if (operated) {
                                continue
                            }
                        }
                        if (isExternalPath(item.filePath)) {
                            externalMediaItemList.add(path.suffix)
                        } else {
                            internalMediaItemList.add(path.suffix)
                        }
                    }
                }
                // Counts the ids left after the last flush; with none left, no final batch is
                // sent.
                val size = (internalMediaItemList.size + externalMediaItemList.size + internalCShotItemList.size) +
                        externalCShotItemList.size
                GLog.d("RestoreHelper", "restore, itemsCollections.totalSize:$size")
                if (size > 0) {
                    restoreBatch(context, internalMediaItemList, internalCShotItemList, false)
                    restoreBatch(context, externalMediaItemList, externalCShotItemList, true)
                    internalMediaItemList.clear()
                    internalCShotItemList.clear()
                    externalMediaItemList.clear()
                    externalCShotItemList.clear()
                }
            }
            result
        } catch (th: Throwable) {
            GLog.e("RestoreHelper", MiscUtils2.concatThrowable("failed to execute RestoreOperation : ", th))
            EXECUTION_RESULT_FAIL
        }
    }

    /**
     * Pairs a where clause with its arguments; restoreBatch leaves the clause null when there is
     * nothing to restore, which skips the call.
     */
    class OperationInfo(val whereClause: String?, val args: Array<String>?) {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is OperationInfo) {
                return false
            }
            if (whereClause != other.whereClause) {
                return false
            }
            if (args != other.args) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            return ((whereClause?.hashCode() ?: 0) * 31) + (args?.contentHashCode() ?: 0)
        }

        override fun toString(): String {
            val stringBuilder = StringBuilder().append("OperationInfo(whereClause=").append(this.whereClause).append(", args=")
            return stringBuilder.append(args.contentToString()).append(')').toString()
        }

    }

    companion object {
        const val EXECUTION_RESULT_FAIL = 2
        const val EXECUTION_RESULT_SUCCESS = 1
    }
}
