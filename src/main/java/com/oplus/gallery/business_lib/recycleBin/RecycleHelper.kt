/*
 * Moves local images and videos into the recycle bin and reports a status code. recycle first has
 * buildRecycleWhere turn the matched paths into one where clause with the IDs written inline, and
 * sends it to IRecycleBinDM in a single call. Only afterwards does it delete the memories behind
 * any memories-album paths the matcher left out. On an exception it asks StorageLimitHelper which
 * volume failed and turns that into a more specific code.
 */
package com.oplus.gallery.business_lib.recycleBin

import com.oplus.gallery.business_lib.api.IRecycleBinDM
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.PathMatcher
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.memories.set.MemoriesAlbum
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesHelper
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.router_lib.RouterManager
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class RecycleHelper {

    /**
     * Returns EXECUTION_RESULT_SUCCESS, EXECUTION_RESULT_FAIL or one of the RECYCLE_* codes. An
     * empty result set from the data manager returns FAIL at once, with no storage diagnosis and
     * no memories touched. An empty clause skips the recycle call entirely.
     */
    fun recycle(items: List<Path>, recycleCShot: Boolean): Int {
        GLog.d(TAG, "RecycleHelper.recycle begin")
        val context = ContextGetter.getContext()
        var result = EXECUTION_RESULT_SUCCESS
        val error: Throwable? = try {
            val sqlWhere = StringBuffer()
            val orphansWithDeltempPicture = this.buildRecycleWhere(
                items,
                sqlWhere,
                recycleCShot
            )
            if (sqlWhere.isNotEmpty()) {
                val recycleItemSouce =
                    RouterManager.getComponentCenter().getComponent(IRecycleBinDM::class.java)
                        .recycleTypeAll
                val set = RouterManager.getComponentCenter().getComponent(IRecycleBinDM::class.java)
                    .recycle(
                        recycleItemSouce,
                        sqlWhere.toString(),
                        null
                    )
                if (set.isNullOrEmpty()) {
                    GLog.e(TAG, "recycle, RecycleDataManager no data returned")
                    return EXECUTION_RESULT_FAIL
                }
            }
            // These are the paths the matcher did not accept; only those whose object is a
            // MemoriesAlbum are acted on.
            for (itemPath in orphansWithDeltempPicture) {
                val item = itemPath.getObject()
                if (item is MemoriesAlbum) {
                    MemoriesHelper.deleteMemories(context, item.memoriesSetId)
                }
            }
            null
        } catch (t: Throwable) {
            t
        }
        val exception = error
        if (exception != null) {
            GLog.e(TAG, "failed to execute RecycleOperation  : $exception")
            val entries = StorageLimitHelper.diagnoseStorageFailure(context)
            result = EXECUTION_RESULT_FAIL
            // Walks every non-OK entry and lets the last one win. PHONE_STORAGE maps to the phone
            // codes and every other type maps to the SD codes, while states other than NO_SPACE
            // and BROKEN keep the current result. For example, phone OK followed by SD NO_SPACE
            // gives RECYCLE_SD_NO_SPACE_FAIL (4).
            for (entry in entries) {
                val state = entry.mState
                if (state == StorageLimitHelper.State.OK) continue
                result = if (entry.mType == OplusEnvironment.StorageType.PHONE_STORAGE) {
                    when (state) {
                        StorageLimitHelper.State.NO_SPACE -> RECYCLE_PHONE_NO_SPACE_FAIL
                        StorageLimitHelper.State.BROKEN -> RECYCLE_PHONE_BROKEN_FAIL
                        else -> result
                    }
                } else {
                    when (state) {
                        StorageLimitHelper.State.NO_SPACE -> RECYCLE_SD_NO_SPACE_FAIL
                        StorageLimitHelper.State.BROKEN -> RECYCLE_SD_BROKEN_FAIL
                        else -> result
                    }
                }
            }
        }
        GLog.d(TAG, "leave RecycleOperation result = $result")
        return result
    }

    /**
     * Local image and video paths both map to 0, so either goes into the where clause; anything
     * else is returned as an orphan.
     */
    private val pathMatcher = PathMatcher().apply {
        add(SourceConstants.Local.PATH_ITEM_IMAGE.getChild("*"), 0)
        add(SourceConstants.Local.PATH_ITEM_VIDEO.getChild("*"), 0)
    }

    /**
     * Fills sqlWhere as a side effect and returns the unmatched paths. Images with a valid burst
     * ID and includeCShot set go in by cshot_id, and all other matched items go in by path suffix
     * as _id. For suffixes 7 and 8 and burst ID 3, the clause is _id IN (7,8) OR cshot_id IN (3);
     * with no matches, sqlWhere stays empty.
     */
    private fun buildRecycleWhere(
        items: List<Path>,
        sqlWhere: StringBuffer,
        includeCShot: Boolean
    ): List<Path> {
        val itemsInternal = StringBuffer()
        val cShotItems = StringBuffer()
        val orphansWithDeltempPicture: MutableList<Path> = ArrayList()

        for (itemPath in items) {
            if (pathMatcher.match(itemPath) == 0) {
                val itemWithCShot: String? = (itemPath.getObject() as? LocalImage)?.getCShotID()
                    ?.takeIf { DatabaseUtils.isCShotIdValid(it) && includeCShot }
                    ?.toString()
                itemWithCShot?.let {
                    cShotItems.append(it).append(",")
                }
                // With the Elvis form, the suffix is appended only when no burst ID was taken.
                itemWithCShot?: itemsInternal.append(itemPath.suffix).append(",")
            } else {
                orphansWithDeltempPicture.add(itemPath)
            }
        }

        // Each entry is written with a trailing comma, so dropping the last one closes the list.
        var lastIndex = itemsInternal.lastIndexOf(",")
        if (-1 != lastIndex) {
            itemsInternal.deleteCharAt(lastIndex)
        }
        lastIndex = cShotItems.lastIndexOf(",")
        if (-1 != lastIndex) {
            cShotItems.deleteCharAt(lastIndex)
        }

        if (itemsInternal.isNotEmpty()) {
            sqlWhere.append("_id IN (").append(itemsInternal).append(")")
        }

        if (cShotItems.isNotEmpty()) {
            // OR is added only when an _id part precedes it.
            if (sqlWhere.isNotEmpty()) {
                sqlWhere.append(" OR ")
            }
            sqlWhere.append("cshot_id").append(" IN (").append(cShotItems).append(")")
        }

        return orphansWithDeltempPicture
    }

    companion object {
        private const val TAG = "RecycleHelper"
        const val EXECUTION_RESULT_FAIL = 2
        const val EXECUTION_RESULT_SUCCESS = 1
        /**
         * These are storage-specific failures, chosen from the diagnoseStorageFailure results.
         */
        const val RECYCLE_PHONE_NO_SPACE_FAIL = 3
        const val RECYCLE_PHONE_BROKEN_FAIL = 5
        const val RECYCLE_SD_NO_SPACE_FAIL = 4
        const val RECYCLE_SD_BROKEN_FAIL = 6
    }

}
