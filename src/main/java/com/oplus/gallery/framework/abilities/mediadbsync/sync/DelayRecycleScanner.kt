/*
 * Runs a background scan that sends media flagged for delayed recycling to the recycle bin and
 * then clears that flag. notifyScan launches an IO coroutine that selects media ids with invalid =
 * 5 and a non-null is_trashed, skipping titles ending in _tmp, _quick or _djquick, and passes them
 * to recycleByMediaIds. It then collects cshot ids of trashed rows taken within the last 60000 ms,
 * finds untrashed rows sharing those cshot ids in the same window, and recycles those as well.
 * recycleByMediaIds asks the recycle-bin component to recycle the matching rows, then batch-resets
 * invalid to 0 for each given id still at 5. The companion hands out one shared instance, and only
 * while the quick photo delete feature flag is on.
 */
package com.oplus.gallery.framework.abilities.mediadbsync.sync

import android.content.ContentValues
import android.database.Cursor

import com.oplus.aiunit.vision.PassThroughValuesConverter
import com.oplus.aiunit.vision.CshotDelayRecycleEmptyLog
import com.oplus.aiunit.vision.CshotQueryLogMessage
import com.oplus.aiunit.vision.CshotRecycleEmptyLog
import com.oplus.aiunit.vision.DelayRecycleQueryMessage
import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.aiunit.vision.MediaRecycleEmptyLog
import com.oplus.aiunit.vision.QueryRecentRecycleCshotLog
import com.oplus.aiunit.vision.ResetDelayRecycleLogMessage
import com.oplus.aiunit.vision.VisionUtils
import com.oplus.gallery.addon.osense.LongBgTaskQuotaManager
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.api.IRecycleBinDM
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.DataAccess
import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.router_lib.RouterManager
import com.oplus.gallery.router_lib.classfactory.DefaultFactory
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DelayRecycleScanner {

    /**
     * Set to true by the first notifyScan call and never reset; only this class can write it.
     */
    var hasInitScan = false
        private set

    fun notifyScan() {
        if (!hasInitScan) {
            hasInitScan = true
        }
        // The scan runs in a coroutine on Dispatchers.IO, so notifyScan returns at once, and each
        // call launches a separate scan.
        AppScope.launch(Dispatchers.IO) {
            // Because every Throwable is caught below, the matching remove after the try block is
            // reached whether the scan succeeds or fails.
            LongBgTaskQuotaManager.add(ContextGetter.context, "DelayRecycleScanner.notifyScan")
            val startTimeMs = System.currentTimeMillis()
            try {
                // The concatenated label is "DelayRecycleScannernotifyScanDelayRecycle"; traceEnd
                // in the finally block closes it on every path.
                GTrace.traceBegin("DelayRecycleScanner" + "notifyScan" + "DelayRecycle")
                // If execQuery yields null, the ?.let skips reading and this list stays empty,
                // which is then logged as the empty case.
                val queryMediaIds: MutableList<Long> = ArrayList()
                (
                    VisionUtils.execQuery(
                        LogStringHelper.createQueryBuilder(0, 0)
                            .setProjection(
                                arrayOf(
                                    "media_id",
                                ),
                            )
                            .setWhere(
                                "( invalid  =  5 ) AND  ( is_trashed  IS   NOT NULL ) AND  ( title  NOT LIKE  \"%_tmp\" ) AND  ( title  NOT LIKE  \"%_quick\" ) AND  ( title  NOT LIKE  \"%_djquick\" )",
                            ),
                    ) as Cursor?
                    )?.let { cursor ->
                    cursor.use { cursor ->
                        val nameIndex = cursor.getColumnIndex("media_id")
                        while (cursor.moveToNext()) {
                            queryMediaIds.add(cursor.getLong(nameIndex))
                        }
                    }
                }
                GLog.d("DelayRecycleScanner", null, DelayRecycleQueryMessage(queryMediaIds))
                if (queryMediaIds.isEmpty()) {
                    GLog.d("DelayRecycleScanner", null, MediaRecycleEmptyLog)
                } else {
                    // The recycle condition restates only the invalid and is_trashed filters, so
                    // each row is checked again at recycle time; the title exclusions only narrow
                    // which ids are passed in.
                    recycleByMediaIds(queryMediaIds, "( invalid  =  5 )  AND  ( is_trashed  IS   NOT NULL )")
                }
                // Timing for the cshot phase starts here and is reported apart from the total.
                val cshotRecycleStartMs = System.currentTimeMillis()
                // Example: a trashed row with cshot_id 42 taken 30000 ms ago yields 42, while one
                // taken 90000 ms ago does not, because its datetaken + 60000 is below the current
                // time.
                val recentRecycleCshotIds = queryRecentRecycleCshotId()
                GLog.d("DelayRecycleScanner", null, QueryRecentRecycleCshotLog(recentRecycleCshotIds))
                if (recentRecycleCshotIds.isEmpty()) {
                    GLog.d("DelayRecycleScanner", null, CshotRecycleEmptyLog)
                } else {
                    // The query reads System.currentTimeMillis again, so its 60000 ms window ends
                    // slightly later than the one used to find the cshot ids.
                    val queryMediaIdByCshotIds: MutableList<Long> = ArrayList()
                    (
                        VisionUtils.execQuery(
                            LogStringHelper.createQueryBuilder(0, 0)
                                .setProjection(
                                    arrayOf(
                                        "media_id",
                                    ),
                                )
                                .setWhere(
                                    "" + DatabaseUtils.getWhereQueryIn("cshot_id", recentRecycleCshotIds.size) + "" +
                                        "  AND  ( datetaken  +  60000  >=  " + System.currentTimeMillis() + " )" +
                                        "  AND  ( is_trashed  =  0 )",
                                )
                                .setWhereArgs(DatabaseUtils.getWhereArgs(recentRecycleCshotIds)),
                        ) as Cursor?
                        ).let { cursor ->
                        if (cursor == null) {
                            // With a null cursor the list stays empty and the empty branch below
                            // logs it.
                            GLog.e("DelayRecycleScanner", "queryAllCshotDataByCshotId, cursor = null")
                        } else {
                            cursor.use { cursor ->
                                val nameIndex = cursor.getColumnIndex("media_id")
                                while (cursor.moveToNext()) {
                                    queryMediaIdByCshotIds.add(cursor.getLong(nameIndex))
                                }
                            }
                        }
                    }
                    GLog.d("DelayRecycleScanner", null, CshotQueryLogMessage(queryMediaIdByCshotIds))
                    if (queryMediaIdByCshotIds.isEmpty()) {
                        GLog.d("DelayRecycleScanner", null, CshotDelayRecycleEmptyLog)
                    } else {
                        // Here the only recycle condition is is_trashed = 0, so these rows need
                        // not carry invalid = 5; the reset batch still touches only rows whose
                        // invalid is 5.
                        recycleByMediaIds(queryMediaIdByCshotIds, "( is_trashed  =  0 )")
                    }
                }
                // Measured from cshotRecycleStartMs, so it includes the cshot id query even when
                // that query found nothing.
                val costTimeRecycleCshotData = System.currentTimeMillis() - cshotRecycleStartMs
                GLog.d("DelayRecycleScanner", null) { "[notifyScan] scan finish, cshotDecycle cost time: $costTimeRecycleCshotData, all cost time: ${System.currentTimeMillis() - startTimeMs}" }
            } catch (e: Throwable) {
                // Any failure skips every remaining step; rows already recycled by an earlier step
                // stay recycled.
                GLog.e("DelayRecycleScanner", e) { "[notifyScan] error: " }
            } finally {
                GTrace.traceEnd()
            }
            LongBgTaskQuotaManager.remove(ContextGetter.context, "DelayRecycleScanner.notifyScan")
        }
    }

    /**
     * Collects into a HashSet, so a cshot id shared by several trashed rows appears once, and a
     * null cursor returns an empty set.
     */
    private fun queryRecentRecycleCshotId(): Set<Long> {
        val cshotIds = HashSet<Long>()
        (
            VisionUtils.execQuery(
                LogStringHelper.createQueryBuilder(0, 32)
                    .setProjection(
                        arrayOf(
                            "cshot_id",
                        ),
                    )
                    .setWhere(
                        "( cshot_id  IS NOT NULL  AND  cshot_id  != 0  )" +
                            "  AND  ( datetaken  +  60000  >=  " + System.currentTimeMillis() + " )" +
                            "  AND  ( is_trashed  =  1 )",
                    ),
            ) as Cursor?
            ).let { cursor ->
            if (cursor == null) {
                // The empty set returned here leads notifyScan to log the empty cshot case.
                GLog.e("DelayRecycleScanner", "queryRecentRecycleCshotId, cursor = null")
            } else {
                cursor.use { cursor ->
                    val nameIndex = cursor.getColumnIndex("cshot_id")
                    while (cursor.moveToNext()) {
                        cshotIds.add(cursor.getLong(nameIndex))
                    }
                }
            }
        }
        return cshotIds
    }

    /**
     * Recycles first, then resets invalid to 0 for every id in mediaIds regardless of how many
     * rows were recycled; both callers pass only non-empty lists.
     */
    private fun recycleByMediaIds(
        mediaIds: List<Long>,
        canDelayWhere: String,
    ) {
        val db = RouterManager.getComponentCenter().getComponent(IRecycleBinDM::class.java, DefaultFactory)
        val recycleTypeImage = db.getRecycleTypeImage()
        val recycleMediaIdArgs: Array<String> = DatabaseUtils.getWhereArgs(mediaIds)
        val recycleMediaIdWhere = DatabaseUtils.getWhereQueryIn("media_id", mediaIds.size)
        // The IN clause, sized to the id count, is joined to canDelayWhere with AND and bound to
        // the ids as strings; a null result leaves recycleCount null in the log.
        val recycleIds: List<String>? = db.recycle(recycleTypeImage, recycleMediaIdWhere + "  AND  " + canDelayWhere, recycleMediaIdArgs)
        val recycleCount: Int? = recycleIds?.size
        val builder: BatchReq.Builder = BatchReq.Builder()
            .setDaoType(0)
            .setTableType(0)
        // One update per id, each limited to rows where invalid = 5, so an id whose invalid
        // already differs is left as is.
        for (mediaId in mediaIds) {
            val values = ContentValues().apply {
                put("invalid", 0)
            }
            val updateReq: UpdateReq = UpdateReq.Builder()
                .setDaoType(0)
                .setTableType(0)
                .setWhere("( media_id  =  $mediaId )  AND  ( invalid  =  5 )")
                .setConvert(PassThroughValuesConverter(values, 19))
                .build()
            builder.addDataReq(updateReq)
        }
        // All updates go out as one batch; its result is only logged and does not affect control
        // flow.
        val applyBatchResult = DataAccess.getAccess().applyBatch(builder.build())
        GLog.d("DelayRecycleScanner", null, ResetDelayRecycleLogMessage(mediaIds, applyBatchResult))
        // The lambda form builds this multi-line message only when the debug log is emitted.
        GLog.d("DelayRecycleScanner", null) {
            """
                [performRecycle]
                recycleMediaIdWhere: $recycleMediaIdWhere
                recycleMediaIdArgs: ${recycleMediaIdArgs.joinToString()}
                recycleCount: $recycleCount
            """.trimIndent()
        }
    }

    companion object {

        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still share one
         * instance.
         */
        private val instanceLazy = lazy { DelayRecycleScanner() }

        /**
         * The flag is read on every call; an instance created earlier persists, but this returns
         * null whenever the flag reads false.
         */
        fun getInstanceOrNull(): DelayRecycleScanner? {
            val result = if (ConfigAbilityWrapper.getBoolean("feature_is_support_quick_photo_delete", false, false)) {
                instanceLazy.value
            } else {
                null
            }
            return result
        }
    }
}
