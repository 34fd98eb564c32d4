/*
 * Gathers sync-link tracking data for one sync run and packs it into a SyncLinkTrackInfo, with the
 * flag passed to process choosing what goes in. It starts from copies of the entity's detail,
 * result and conflict collections. It then adds account, device and sync-stage values to the
 * detail map. It fills a separate aggregate map by running count and sum SQL expressions, built
 * from QueryColumn objects, through BaseProviderUtils.query. Every query batch, and the JSON
 * report from getSdkReportInfo, goes through runIfAllowed, which latches resultState on the first
 * failed check so that all later batches in the same instance are skipped. The final resultState
 * decides whether aggregates and the report are returned or only a result code.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.statistics.details

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.oplus.aiunit.vision.AggregateEmptyLog
import com.oplus.aiunit.vision.MobileDataSyncAllowed
import com.oplus.aiunit.vision.SlimmingEnableSupplier
import com.oplus.gallery.business_lib.model.data.utils.BaseProviderUtils
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.parseLongSafely
import com.oplus.gallery.foundation.util.systemcore.BatteryStatusUtil
import com.oplus.gallery.foundation.util.systemcore.TemperatureUtil
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.framework.abilities.ocloudsync.account.AccountManager
import com.oplus.gallery.framework.abilities.ocloudsync.album.SyncAlbumConfigUtil
import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncFileUtils
import com.oplus.gallery.standard_lib.scene.limit.SceneLimitUtil

/**
 * resultState is never reset, so once a check fails, later process calls on the same instance skip
 * every gated step. allowCondition is read again at each gated step, and a null value counts as
 * not allowed.
 */
class SyncLinkTrackProcessor(
    private val syncLinkTrackEntity: SyncLinkTrackEntity,
    private val context: Context,
    private var allowCondition: (() -> Boolean)? = null
) {
    companion object {
        private const val TAG = "SyncLinkTrackProcessor"

        /**
         * These values are stored in resultState and in each SyncLinkTrackInfo. The value 1 is set
         * when the cloud and scene checks pass but the gallery runs in the foreground.
         */
        const val RESULT_CODE_SUCCESS = 0
        const val RESULT_CODE_FAIL = -1
        const val RESULT_CODE_RETRY_ASSET_WHEN_BACKGROUND = 1

        /**
         * Selectors for process: FLAG_FULL builds details plus aggregates, FLAG_RESULT returns
         * only the "rc" detail, and FLAG_ASSET returns only aggregates and the report.
         */
        const val FLAG_FULL = 0
        const val FLAG_RESULT = 1
        const val FLAG_ASSET = 2

        /**
         * Gives log text for a flag; any other int maps to "UNKNOWN".
         */
        fun getFlagDescription(flag: Int): String {
            return when (flag) {
                FLAG_FULL -> "FLAG_FULL"
                FLAG_RESULT -> "FLAG_RESULT"
                FLAG_ASSET -> "FLAG_ASSET"
                else -> "UNKNOWN"
            }
        }
    }

    /**
     * A copy of the entity's detail map. process rewrites and adds entries here, so the entity's
     * own map keeps its values.
     */
    private val detailsMap = HashMap<String, String?>(syncLinkTrackEntity.detailsMap)

    /**
     * Default sink of queryAggregate, holding each QueryColumn alias mapped to count text or MB
     * text. It is returned for FLAG_FULL and FLAG_ASSET only while resultState stays at success.
     */
    private val aggregateMap = HashMap<String, String>()

    /**
     * A copy of the entity's result map; each value is itself a code-to-count map that
     * formatResultInfo reads.
     */
    private val resultMap = HashMap(syncLinkTrackEntity.resultMap)

    /**
     * A copy of the entity's conflict entries, which FLAG_FULL joins into the "ci" detail.
     */
    private val conflictInfoList = ArrayList(syncLinkTrackEntity.conflictInfoList)

    /**
     * Evaluated on first use and then cached, so the high-load scene check runs at most once per
     * instance even though runIfAllowed reads it many times.
     */
    private val highLoadScene: Boolean by lazy {
        SceneLimitUtil.isHighLoadScene(false)
    }

    /**
     * Latched gate. It starts at success, and once runIfAllowed stores a non-success code it stays
     * that way, because runIfAllowed returns early before checking again.
     */
    private var resultState = RESULT_CODE_SUCCESS

    /**
     * Counts and sums the rows matching getNoncloudDataWhere, split by media_type 1 and 3 and
     * limited to buckets that are not switched off. Results land in aggregateMap under uwic, uwvc,
     * uwis and uwvs.
     */
    private fun fillSyncWaitUploadInfo(context: Context) {
        GLog.d(TAG, "fillSyncWaitUploadInfo")
        // The leading "  AND  " lets this clause be appended directly after the media_type test
        // inside each case expression.
        val noncloudDataWhere = "  AND  ${DatabaseUtils.getNoncloudDataWhere()}"

        // For example, this column becomes "count(case when (media_type  =  1  AND  <noncloud
        // clause>) then 1 else NULL end) as uwic", so only matching rows add to the count.
        val waitUploadImageCountColumn =
            QueryColumn(
                name =  "uwic",
                caseWhenValue = "media_type  =  1$noncloudDataWhere",
                function = QueryColumn.COUNT
            )
        val waitUploadVideoCountColumn =
            QueryColumn(
                name =  "uwvc",
                caseWhenValue = "media_type  =  3$noncloudDataWhere",
                function = QueryColumn.COUNT
            )

        // With SUM and thenValue "_size", rows that don't match give NULL, which sum ignores. The
        // alias therefore holds the total bytes of the matching rows, which queryAggregate then
        // turns into MB text.
        val waitUploadImageSizeColumn =
            QueryColumn(
                name =  "uwis",
                caseWhenValue = "media_type  =  1$noncloudDataWhere",
                thenValue = "_size",
                function = QueryColumn.SUM
            )
        val waitUploadVideoSizeColumn =
            QueryColumn(
                name =  "uwvs",
                caseWhenValue = "media_type  =  3$noncloudDataWhere",
                thenValue = "_size",
                function = QueryColumn.SUM
            )

        // The switched-off bucket ids become a NOT IN filter, which queryAggregate appends after
        // the valid-data clause in its default mode.
        val albumSwitchOffBucketIds = SyncAlbumConfigUtil.getSwitchOffBucketIds(context, false)
        val albumSwitchOffSelection = DatabaseUtils.getWhereNotIn("bucket_id", albumSwitchOffBucketIds)

        // Counts and sums run as two separate queries. A failure in one is caught inside
        // queryAggregate and only leaves that query's two keys unset.
        queryAggregate(arrayListOf(waitUploadImageCountColumn, waitUploadVideoCountColumn), albumSwitchOffSelection)
        queryAggregate(arrayListOf(waitUploadImageSizeColumn, waitUploadVideoSizeColumn), albumSwitchOffSelection)
    }

    /**
     * Same shape as the wait-upload query but without the noncloud clause. It gives counts and
     * sizes of all valid rows outside switched-off buckets under aic, avc, ais and avs.
     */
    private fun fillSyncAlbumOpenCount(context: Context) {
        GLog.d(TAG, "fillSyncAlbumOpenCount")
        val imageCountColumn =
            QueryColumn(
                name =  "aic",
                caseWhenValue = "media_type  =  1",
                function = QueryColumn.COUNT
            )
        val videoCountColumn =
            QueryColumn(
                name =  "avc",
                caseWhenValue = "media_type  =  3",
                function = QueryColumn.COUNT
            )
        val imageSizeColumn =
            QueryColumn(
                name =  "ais",
                caseWhenValue = "media_type  =  1",
                thenValue = "_size",
                function = QueryColumn.SUM
            )
        val videoSizeColumn =
            QueryColumn(
                name =  "avs",
                caseWhenValue = "media_type  =  3",
                thenValue = "_size",
                function = QueryColumn.SUM
            )
        val albumSwitchOffBucketIds = SyncAlbumConfigUtil.getSwitchOffBucketIds(context, false)
        val albumSwitchOffSelection = DatabaseUtils.getWhereNotIn("bucket_id", albumSwitchOffBucketIds)

        queryAggregate(arrayListOf(imageCountColumn, videoCountColumn), albumSwitchOffSelection)
        queryAggregate(arrayListOf(imageSizeColumn, videoSizeColumn), albumSwitchOffSelection)
    }

    /**
     * Mirror of the open count: it restricts the rows to switched-off buckets with an IN filter
     * and writes acic, acvc, acis and acvs.
     */
    private fun fillSyncAlbumCloseCount(context: Context) {
        GLog.d(TAG, "fillSyncCloseCount")
        val albumSwitchOffBucketIds = SyncAlbumConfigUtil.getSwitchOffBucketIds(context, false)
        // With no switched-off bucket there is nothing to match, so the four keys get "0" without
        // a query. Here the sizes are "0", not the "0.0" text that formatSizeInMb would produce.
        if (albumSwitchOffBucketIds.isNullOrEmpty()) {
            aggregateMap["acic"] = "0"
            aggregateMap["acis"] = "0"
            aggregateMap["acvc"] = "0"
            aggregateMap["acvs"] = "0"
        } else {
            val aCloseImageCountColumn =
                QueryColumn(
                    name =  "acic",
                    caseWhenValue = "media_type  =  1",
                    function = QueryColumn.COUNT
                )
            val aCloseVideoCountColumn =
                QueryColumn(
                    name =  "acvc",
                    caseWhenValue = "media_type  =  3",
                    function = QueryColumn.COUNT
                )
            val aCloseImageSizeColumn =
                QueryColumn(
                    name =  "acis",
                    caseWhenValue = "media_type  =  1",
                    thenValue = "_size",
                    function = QueryColumn.SUM
                )
            val aCloseVideoSizeColumn =
                QueryColumn(
                    name =  "acvs",
                    caseWhenValue = "media_type  =  3",
                    thenValue = "_size",
                    function = QueryColumn.SUM
                )
            // queryAggregate wraps this IN clause in parentheses after the valid-data clause.
            val albumSwitchOffSelection = DatabaseUtils.getWhereIn("bucket_id", albumSwitchOffBucketIds)
            GLog.d(TAG, "fillSyncAlbumCloseCount, albumSwitchOffSelection=$albumSwitchOffSelection")
            queryAggregate(arrayListOf(aCloseImageCountColumn, aCloseVideoCountColumn), albumSwitchOffSelection)
            queryAggregate(arrayListOf(aCloseImageSizeColumn, aCloseVideoSizeColumn), albumSwitchOffSelection)
        }
    }

    /**
     * Reads two metadata counts through provider type 2 and mode 4 and stores them under arc and
     * abc.
     */
    private fun fillSyncAlbumMetadataCount() {
        GLog.d(TAG, "fillSyncAlbumMetadataCount")
        // A caseWhenValue of "true" matches every row, so arc is the total row count returned by
        // that query.
        val metadataCountColumn =
            QueryColumn(
                name =  "arc",
                caseWhenValue = "true",
                function = QueryColumn.COUNT
            )
        // abc counts only the rows whose _operation is non-zero and below 20.
        val syncedMetadataCount =
            QueryColumn(
                name =  "abc",
                caseWhenValue = "_operation  !=  0  AND  _operation  <  20",
                function = QueryColumn.COUNT
            )
        // Because mode is not 2, queryAggregate uses the selection exactly as given. With null
        // here, the query has no filter at all, not even the valid-data clause.
        queryAggregate(
            arrayListOf(metadataCountColumn, syncedMetadataCount),
            selection = null,
            type = 2,
            mode = 4
        )
    }

    /**
     * Fills the largest set of keys: totals, trashed and untrashed counts, cloud-only subsets and
     * local_file_status buckets, each split by media_type 1 and 3. It uses four queries with no
     * selection beyond the valid-data clause.
     */
    private fun fillMediaFileCount() {
        GLog.d(TAG, "fillMediaFileCount")
        val onlyTrashedWhere = "  AND  ${DatabaseUtils.getOnlyTrashedWhere("local_media")}"
        val noTrashedWhere = "  AND  ${DatabaseUtils.getFilterOutTrashedWhere("local_media")}"
        val cloudWhere = "  AND  ${DatabaseUtils.getOnlyCloudWhere()}"

        // Shared conditions for the cloud-only columns below. Every md* and d* column builds on
        // these, so each is a subset of the rows that pass getOnlyCloudWhere.
        val totalImageWhere = "media_type  =  1$cloudWhere"
        val totalVideoWhere = "media_type  =  3$cloudWhere"
        val totalImageCountColumn =
            QueryColumn(
                name =  "tic",
                caseWhenValue = "media_type  =  1",
                function = QueryColumn.COUNT
            )
        val totalVideoCountColumn =
            QueryColumn(
                name =  "tvc",
                caseWhenValue = "media_type  =  3",
                function = QueryColumn.COUNT
            )
        val totalImageSizeColumn =
            QueryColumn(
                name =  "tis",
                caseWhenValue = "media_type  =  1",
                thenValue = "_size",
                function = QueryColumn.SUM
            )
        val totalVideoSizeColumn =
            QueryColumn(
                name =  "tvs",
                caseWhenValue = "media_type  =  3",
                thenValue = "_size",
                function = QueryColumn.SUM
            )

        val recycledImageCountColumn =
            QueryColumn(
                name =  "ric",
                caseWhenValue = "media_type  =  1$onlyTrashedWhere",
                function = QueryColumn.COUNT
            )
        val recycledVideoCountColumn =
            QueryColumn(
                name =  "rvc",
                caseWhenValue = "media_type  =  3$onlyTrashedWhere",
                function = QueryColumn.COUNT
            )

        val normalImageCountColumn =
            QueryColumn(
                name =  "nric",
                caseWhenValue = "media_type  =  1$noTrashedWhere",
                function = QueryColumn.COUNT
            )
        val normalVideoCountColumn =
            QueryColumn(
                name =  "nrvc",
                caseWhenValue = "media_type  =  3$noTrashedWhere",
                function = QueryColumn.COUNT
            )

        // mdric and mdrvc count only rows that pass getOnlyCloudWhere, while tic and tvc count
        // every valid row.
        val mediaDifferRecycledImageCount =
            QueryColumn(
                name =  "mdric",
                caseWhenValue = totalImageWhere,
                function = QueryColumn.COUNT
            )
        val mediaDifferRecycledVideoCount =
            QueryColumn(
                name =  "mdrvc",
                caseWhenValue = totalVideoWhere,
                function = QueryColumn.COUNT
            )

        val mediaDifferBindImageCount =
            QueryColumn(
                name =  "mdbic",
                caseWhenValue = "$totalImageWhere  AND  _operation  !=  0",
                function = QueryColumn.COUNT
            )
        val mediaDifferBindVideoCount =
            QueryColumn(
                name =  "mdbvc",
                caseWhenValue = "$totalVideoWhere  AND  _operation  !=  0",
                function = QueryColumn.COUNT
            )

        // Each dt, dc and do column tests a single local_file_status value (2, 4 or 8), so any row
        // lands in at most one of them. dis and dvs sum sizes for status 8 only.
        val duplicatedTypeImageCount =
            QueryColumn(
                name =  "dtic",
                caseWhenValue = "$totalImageWhere  AND  local_file_status  =  2",
                function = QueryColumn.COUNT
            )
        val duplicatedCloudImageCount =
            QueryColumn(
                name =  "dcic",
                caseWhenValue = "$totalImageWhere  AND  local_file_status  =  4",
                function = QueryColumn.COUNT
            )
        val duplicatedObjectImageCount =
            QueryColumn(
                name =  "doic",
                caseWhenValue = "$totalImageWhere  AND  local_file_status  =  8",
                function = QueryColumn.COUNT
            )
        val duplicatedTypeVideoCount =
            QueryColumn(
                name =  "dtvc",
                caseWhenValue = "$totalVideoWhere  AND  local_file_status  =  2",
                function = QueryColumn.COUNT
            )
        val duplicatedObjectVideoCount =
            QueryColumn(
                name =  "dovc",
                caseWhenValue = "$totalVideoWhere  AND  local_file_status  =  8",
                function = QueryColumn.COUNT
            )
        val duplicateImageSizeColumn =
            QueryColumn(
                name =  "dis",
                caseWhenValue = "$totalImageWhere  AND  local_file_status  =  8",
                thenValue = "_size",
                function = QueryColumn.SUM
            )
        val duplicateVideoSizeColumn =
            QueryColumn(
                name =  "dvs",
                caseWhenValue = "$totalVideoWhere  AND  local_file_status  =  8",
                thenValue = "_size",
                function = QueryColumn.SUM
            )

        // These run as four queries rather than one. Each has its own try/catch inside
        // queryAggregate, so a failing batch does not drop the keys of the others.
        queryAggregate(
            arrayListOf(
                totalImageCountColumn,
                totalImageSizeColumn,
                totalVideoCountColumn,
                totalVideoSizeColumn
            ),
            null
        )
        queryAggregate(
            arrayListOf(
                recycledImageCountColumn,
                recycledVideoCountColumn,
                normalImageCountColumn,
                normalVideoCountColumn
            ),
            null
        )
        queryAggregate(
            arrayListOf(
                mediaDifferRecycledImageCount,
                mediaDifferRecycledVideoCount,
                mediaDifferBindImageCount,
                mediaDifferBindVideoCount
            ),
            null
        )
        queryAggregate(
            arrayListOf(duplicatedTypeImageCount,
                duplicatedCloudImageCount,
                duplicatedObjectImageCount,
                duplicatedTypeVideoCount,
                duplicatedObjectVideoCount,
                duplicateImageSizeColumn,
                duplicateVideoSizeColumn
            ),
            null
        )
    }

    /**
     * Collects counts for the SDK report into a local map, so these keys never mix into
     * aggregateMap. The trash filters here pass null where fillMediaFileCount passes
     * "local_media".
     */
    private fun querySdkReportInfo(): Map<String, String> {
        GLog.d(TAG, "querySdkReportInfo")
        val onlyTrashedWhere = "  AND  ${DatabaseUtils.getOnlyTrashedWhere(null)}"
        val noTrashedWhere = "  AND  ${DatabaseUtils.getFilterOutTrashedWhere(null)}"
        val cloudWhere = "  AND  ${DatabaseUtils.getOnlyCloudWhere()}"

        val totalImageWhere = "media_type  =  1$cloudWhere"
        val totalVideoWhere = "media_type  =  3$cloudWhere"

        // Each caseWhenValue chains the cloud clause and a trash clause, each starting with "  AND
        // ", after the media_type test.
        val notRecycleColumns = arrayListOf(
            QueryColumn(
                name = "KEY_NOT_RECYCLE_UPLOAD_IMAGE_COUNT",
                caseWhenValue = "$totalImageWhere$noTrashedWhere",
                function = QueryColumn.COUNT
            ),
            QueryColumn(
                name = "KEY_NOT_RECYCLE_UPLOAD_VIDEO_COUNT",
                caseWhenValue = "$totalVideoWhere$noTrashedWhere",
                function = QueryColumn.COUNT
            )
        )
        val recycleColumns = arrayListOf(
            QueryColumn(
                name = "KEY_RECYCLE_UPLOAD_IMAGE_COUNT",
                caseWhenValue = "$totalImageWhere$onlyTrashedWhere",
                function = QueryColumn.COUNT
            ),
            QueryColumn(
                name = "KEY_RECYCLE_UPLOAD_VIDEO_COUNT",
                caseWhenValue = "$totalVideoWhere$onlyTrashedWhere",
                function = QueryColumn.COUNT
            )
        )
        // These two columns take whole where clauses with no media_type test, so they count rows
        // of both media types.
        val exceptionColumns = arrayListOf(
            QueryColumn(
                name = "KEY_SYS_VERSION_NULL_COUNT",
                caseWhenValue = "_sys_version is null and ${DatabaseUtils.getOnlyCloudWhere()}",
                function = QueryColumn.COUNT
            ),
            QueryColumn(
                name = "KEY_METADATA_ID_NULL_COUNT",
                caseWhenValue = DatabaseUtils.getNoncloudDataWhere(),
                function = QueryColumn.COUNT
            )
        )
        // All three batches write into reportMap. A batch that fails leaves its keys missing, and
        // getSdkReportInfo then reads them as 0.
        val reportMap = HashMap<String, String>()
        queryAggregate(notRecycleColumns, null, resultMap = reportMap)
        queryAggregate(recycleColumns, null, resultMap = reportMap)
        queryAggregate(exceptionColumns, null, resultMap = reportMap)
        return reportMap
    }

    /**
     * Turns the report counts into JSON. Any exception, whether from a query, a number parse or
     * serialization, is logged and gives null instead of propagating.
     */
    internal fun getSdkReportInfo(): String? {
        return runCatching {
            val reportMap = querySdkReportInfo()
            // Values are COUNT results stored as integer text, so toInt parses them; a missing key
            // falls back to 0.
            val notRecycleImageCount = reportMap["KEY_NOT_RECYCLE_UPLOAD_IMAGE_COUNT"]?.toInt() ?: 0
            val notRecycleVideoCount = reportMap["KEY_NOT_RECYCLE_UPLOAD_VIDEO_COUNT"]?.toInt() ?: 0
            val recycleImageCount = reportMap["KEY_RECYCLE_UPLOAD_IMAGE_COUNT"]?.toInt() ?: 0
            val recycleVideoCount = reportMap["KEY_RECYCLE_UPLOAD_VIDEO_COUNT"]?.toInt() ?: 0
            // The first two fields are totals. For example, 10 non-recycled images and 4
            // non-recycled videos give ordinaryCount 14, alongside ordinaryPhotoCount 10 and
            // ordinaryVideoCount 4.
            val normalInfo = NormalInfo(
                notRecycleImageCount + notRecycleVideoCount,
                recycleImageCount + recycleVideoCount,
                notRecycleImageCount,
                notRecycleVideoCount,
                recycleImageCount,
                recycleVideoCount
            )
            val exceptionInfo = ExceptionInfo(
                reportMap["KEY_SYS_VERSION_NULL_COUNT"]?.toInt() ?: 0,
                reportMap["KEY_METADATA_ID_NULL_COUNT"]?.toInt() ?: 0
            )
            JsonUtil.toJson(ReportInfo(normalInfo, exceptionInfo))
        }.getOrElse {
            GLog.e(TAG, "fillSdkReportInfo error:", it)
            null
        }
    }

    /**
     * Converts bytes to MB with one decimal using float division. For example, 1572864 / 1048576 =
     * 1.5 gives "1.5". String.format without a locale argument uses the default locale for the
     * decimal mark.
     */
    private fun formatSizeInMb(size: Long): String {
        return String.format("%.1f", size / (1024f * 1024f))
    }

    /**
     * Rewrites an existing byte-count entry in place as MB text. An absent or null entry is left
     * alone, so no key is added.
     */
    private fun formatSizeValue(detailsMap: HashMap<String, String?>, key: String) {
        detailsMap[key]?.let {
            detailsMap[key] = formatSizeInMb(it.parseLongSafely(0L))
        }
    }

    /**
     * @param selection 当 mode 为 2 时，内部会自动拼接表示有效数据的 selection
     */
    private fun queryAggregate(
        columns: List<QueryColumn>,
        selection: String?,
        type: Int = 0,
        mode: Int = 2,
        resultMap: HashMap<String, String> = aggregateMap
    ) {
        // The whole query, including cursor reading, sits in one try. Any failure is logged and
        // leaves resultMap with whatever keys were written before it.
        try {
            // Only mode 2 gets getDataValidWhere. A non-empty selection is parenthesised, so "a or
            // b" becomes "<valid clause> and (a or b)" and its OR cannot escape the valid-data
            // clause.
            val completeSelection = if (mode == 2) {
                if (selection.isNullOrEmpty()) {
                    DatabaseUtils.getDataValidWhere()
                } else {
                    "${DatabaseUtils.getDataValidWhere()} and ($selection)"
                }
            } else {
                selection
            }

            // Each QueryColumn becomes one aggregate select expression; the aliases are the names
            // that getColumnIndex looks up below.
            val selectionColumns = columns
                .map { it.getSelectionColumn() }
                .toTypedArray()

            val cursor = BaseProviderUtils.query(type, mode, selectionColumns, completeSelection, null, null)

            // A null cursor is logged and the method returns, leaving resultMap untouched.
            cursor ?: run {
                GLog.e(TAG, "queryAggregate, failed! cursor is null")
                return
            }

            // use closes the cursor on every path. Only the first row is read, because these
            // aggregates have no GROUP BY and return a single row.
            cursor.use {
                if (it.count > 0) {
                    if (it.moveToNext()) {
                        for (column in columns) {
                            val index = cursor.getColumnIndex(column.name)
                            // SUM columns are stored as MB text and COUNT columns as plain integer
                            // text. A column with any other function string is queried but never
                            // stored.
                            if (column.function == QueryColumn.SUM) {
                                resultMap[column.name] = formatSizeInMb(cursor.getLong(index))
                            } else if (column.function == QueryColumn.COUNT) {
                                resultMap[column.name] = cursor.getInt(index).toString()
                            }
                        }
                    }
                } else {
                    // An empty cursor only produces a debug log, and no keys are written.
                    GLog.d(TAG, null, AggregateEmptyLog(cursor))
                }
            }
        } catch (t: Throwable) {
            GLog.e(TAG, "queryAggregate, failed! e=", t)
        }
    }

    /**
     * Runs function, passing state 0, only when every earlier call succeeded and the checks made
     * right now pass.
     */
    private fun runIfAllowed(function: (state: Int) -> Unit) {
        if (resultState != RESULT_CODE_SUCCESS) {
            return
        }
        // A null allowCondition is treated as false, which makes the result RESULT_CODE_FAIL.
        val isCloudConditionAllow = allowCondition?.invoke() ?: false
        val isGalleryForeground = ActivityLifecycle.isRunningForeground()
        val scanningGalleryCondition = isCloudConditionAllow && !highLoadScene

        // A failed cloud or scene check gives FAIL even in the foreground; only when both pass
        // does the foreground give 1. For example, cloud allowed, no high load and gallery in
        // front gives 1, so function is skipped and every later call returns at the top.
        val result = if (!scanningGalleryCondition) {
            RESULT_CODE_FAIL
        } else if (isGalleryForeground) {
            RESULT_CODE_RETRY_ASSET_WHEN_BACKGROUND
        } else {
            RESULT_CODE_SUCCESS
        }
        // The result is stored before function runs, so the latch applies to every later call.
        resultState = result

        if (result == 0) {
            function.invoke(result)
        } else {
            GLog.d(TAG, 3) {
                "checkCondition, result=$result," +
                    " cloudAllow=$isCloudConditionAllow," +
                    " foregroundAllow=${!isGalleryForeground}," +
                    " sceneAllow=${!highLoadScene}"
            }
        }
    }

    /**
     * Returns null for FLAG_RESULT when there is no "rc" detail, and for an unknown flag. The FULL
     * and ASSET branches always return an info object carrying resultState.
     */
    fun process(flag: Int): SyncLinkTrackInfo? {
        GLog.d(TAG, "process, flag=${getFlagDescription(flag)}")
        var track: SyncLinkTrackInfo? = null
        when (flag) {
            FLAG_FULL -> {
                // Details are written first and without gating, so they are returned even when
                // later checks fail.
                detailsMap["soi"] = AccountManager.getAccountInfo().userId
                detailsMap["ckv"] = "2.2.5"
                detailsMap["swg"] = if (MobileDataSyncAllowed.invoke()) {
                    "1"
                } else {
                    "0"
                }
                detailsMap["swo"] = if (SlimmingEnableSupplier.invoke()) {"1"} else {"0"}
                detailsMap["teme"] = TemperatureUtil.getCurrentTemperature().toString()
                detailsMap["bate"] =
                    BatteryStatusUtil.getCurrentBatteryPercent(context).toString()
                // "at" holds a start time in ms as text and is replaced by the elapsed ms; for
                // example, stored "1000" with the clock at 4000 gives "3000". If the key is
                // absent, calling toString on the null result stores the text "null". A
                // non-numeric value makes toLong throw out of process.
                detailsMap["at"] =
                    detailsMap["at"]?.let { System.currentTimeMillis() - it.toLong() }.toString()

                // Each formatResultInfo call overwrites the key with "code-count" text from
                // resultMap, or with null when resultMap lacks that key.
                detailsMap["st"] = formatResultInfo("st")
                detailsMap["smfr"] =
                    formatResultInfo("smfr")
                detailsMap["smfb"] =
                    formatResultInfo("smfb")
                detailsMap["smar"] =
                    formatResultInfo("smar")
                detailsMap["smab"] =
                    formatResultInfo("smab")
                detailsMap["sfu"] = formatResultInfo("sfu")
                detailsMap["sfdt"] =
                    formatResultInfo("sfdt")
                detailsMap["sfdc"] =
                    formatResultInfo("sfdc")
                detailsMap["sfdo"] =
                    formatResultInfo("sfdo")
                // Only positive stage costs are written, so a zero or negative cost leaves any
                // existing entry in place.
                syncLinkTrackEntity.getStageCostInfo().forEach { (key, value) ->
                    if (value > 0) {
                        detailsMap[key] = value.toString()
                    }
                }
                // The nullable result of hasDirtyFile is compared with true, so both false and
                // null give "1".
                detailsMap["isd"] =
                    if (CloudSyncFileUtils.hasDirtyFile(context) == true) {
                        "0"
                    } else {
                        "1"
                    }

                // Each entry's string form is followed by "\n", so the text ends with a newline.
                // With an empty list, "ci" is not set here.
                if (conflictInfoList.isNotEmpty()) {
                    val conflictInfoString = StringBuilder()
                    for (conflictInfo in conflictInfoList) {
                        conflictInfoString.append(conflictInfo)
                        conflictInfoString.append("\n")
                    }
                    detailsMap["ci"] = conflictInfoString.toString()
                }

                // These six entries arrive as byte counts and are converted to MB text only when
                // present.
                formatSizeValue(detailsMap, "cuis")
                formatSizeValue(detailsMap, "cuvs")
                formatSizeValue(detailsMap, "cdts")
                formatSizeValue(detailsMap, "cdcs")
                formatSizeValue(detailsMap, "cdios")
                formatSizeValue(detailsMap, "cdvos")

                // Aggregates and the report go through the same latch, so a check that fails
                // inside fillStatistics also skips getSdkReportInfo.
                fillStatistics(context)
                var sdkReportInfo: String? = null

                // The lambda assigns the captured local, which stays null if the step is skipped
                // or the report fails.
                runIfAllowed(
                    function = { sdkReportInfo = getSdkReportInfo() }
                )
                // On any non-success state, aggregates and the report are dropped, even if some
                // query batches ran before the check failed. Only the copied details and the code
                // are returned.
                track =
                    if (resultState != RESULT_CODE_SUCCESS) {
                        // The HashMap copy keeps later changes to this processor's map from
                        // changing the returned info.
                        SyncLinkTrackInfo(HashMap(detailsMap) as Map<String, String>, null, null, resultState)
                    } else {
                        SyncLinkTrackInfo(
                            HashMap(detailsMap) as Map<String, String>,
                            HashMap(aggregateMap),
                            sdkReportInfo,
                            RESULT_CODE_SUCCESS
                        )
                    }
            }

            // Returns just the "rc" entry with success; this branch runs no query and does not
            // touch resultState.
            FLAG_RESULT -> {
                val value = detailsMap["rc"]
                value?.let {
                    track = SyncLinkTrackInfo(hashMapOf("rc" to it), null, null, RESULT_CODE_SUCCESS)
                }
            }

            // Carries no detail map, only aggregates and the report, gated the same way as in
            // FLAG_FULL.
            FLAG_ASSET -> {
                fillStatistics(context)
                var sdkReportInfo: String? = null

                runIfAllowed(
                    function = { sdkReportInfo = getSdkReportInfo() }
                )
                track =
                    when (resultState) {
                        RESULT_CODE_SUCCESS -> {
                            SyncLinkTrackInfo(null, HashMap(aggregateMap), sdkReportInfo, RESULT_CODE_SUCCESS)
                        }

                        else -> {
                            SyncLinkTrackInfo(null, null, null, resultState)
                        }
                    }
            }
        }

        // Prints debug info only when an info object was built.
        track?.let {
            SyncLinkTrackDebugger.printDebugInfo(it)
        }

        return track
    }

    /**
     * Runs five gated batches in a fixed order, and the checks are re-evaluated before each one.
     * If the gallery comes to the foreground midway, the keys from earlier batches stay in
     * aggregateMap, later batches are skipped, and resultState becomes 1.
     */
    fun fillStatistics(context: Context) {
        runIfAllowed(function = { fillSyncWaitUploadInfo(context) })
        runIfAllowed(function = { fillSyncAlbumOpenCount(context) })
        runIfAllowed(function = { fillSyncAlbumCloseCount(context) })
        runIfAllowed(function = { fillSyncAlbumMetadataCount() })
        runIfAllowed(function = { fillMediaFileCount() })
    }

    /**
     * Joins one result sub-map into "code-count" pairs sorted by code; for example, {"b":2,"a":5}
     * gives "a-5,b-2". Returns null when resultMap lacks the key, and "" for an empty sub-map.
     */
    fun formatResultInfo(key: String): String? {
        val result = StringBuilder()
        val countMap = resultMap[key] ?: return null
        GLog.d(TAG) {
            "formatResultInfo, " +
                "code=${SyncLinkTrackDebugger.convertKeyToReadableString(key)}, count=${countMap.size}"
        }
        countMap.toSortedMap { a, b -> a.compareTo(b) }.entries.forEachIndexed { index, (code, count) ->
            result.append(code)
            result.append("-")
            result.append(count)
            // Adds a comma between pairs only. The check uses the original map's size, which
            // equals the sorted copy's size because the keys are unique.
            if (index != countMap.size - 1) {
                result.append(",")
            }
        }
        return result.toString()
    }

    /**
     * One aggregate select expression, whose name serves as both the SQL alias and the key written
     * into the result map.
     */
    class QueryColumn(
        val name: String,
        val function: String = COUNT,
        val caseWhenValue: String,
        val thenValue: String = "1"
    ) {
        companion object {
            const val SUM = "sum"
            const val COUNT = "count"
        }

        /**
         * For example, name "aic" with count and caseWhenValue "media_type  =  1" gives
         * "count(case when (media_type  =  1) then 1 else NULL end) as aic". count skips NULL, so
         * it counts matching rows; with sum and "_size" it totals their sizes.
         */
        fun getSelectionColumn(): String {
            return "$function(case when ($caseWhenValue) then $thenValue else NULL end) as $name"
        }
    }

    /**
     * Top-level object serialized by getSdkReportInfo. Gson takes the JSON keys from
     * SerializedName, so renaming the Kotlin properties does not change the output.
     */
    private data class ReportInfo(
        @SerializedName("normalInfo") private val normalInfo: NormalInfo,
        @SerializedName("exceptionInfo") private val exceptionInfo: ExceptionInfo
    )

    /**
     * The "ordinary" keys hold the not-recycled counts and the "recycle" keys the recycled ones;
     * the first two fields are image plus video totals.
     */
    private data class NormalInfo(
        @SerializedName("ordinaryCount") private val notRecycleUploadCount: Int,
        @SerializedName("recycleCount") private val recycleUploadCount: Int,
        @SerializedName("ordinaryPhotoCount") private val notRecycleUploadImageCount: Int,
        @SerializedName("ordinaryVideoCount") private val notRecycleUploadVideoCount: Int,
        @SerializedName("recyclePhotoCount") private val recycleUploadImageCount: Int,
        @SerializedName("recycleVideoCount") private val recycleUploadVideoCount: Int
    )

    /**
     * sysVersionNullCount comes from KEY_SYS_VERSION_NULL_COUNT and sysRecordIdNullCount from
     * KEY_METADATA_ID_NULL_COUNT.
     */
    private data class ExceptionInfo(
        @SerializedName("sysVersionNullCount") private val sysVersionInvalidCount: Int,
        @SerializedName("sysRecordIdNullCount") private val metadataInvalidCount: Int
    )
}
