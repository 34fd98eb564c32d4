/*
 * Prunes a multimodal search response in place through four stages, each logging the dataList size
 * and elapsed time. The first is a relevance-model check that empties the list when no model is
 * loaded. Then come a recall-score threshold, one SQL filter by date and location or by media id,
 * and one SQL filter per incompatible label. The SQL stages go through filterBySql, which keeps
 * only entries whose gallery id comes back in the query's _id column, so successive queries narrow
 * the list to their intersection. Models are loaded when the strategy is built, and apply always
 * returns false because removing entries is its whole job.
 */
package com.oplus.andes.photos.kit.search.strategy

import android.text.TextUtils
import com.oplus.andes.photos.kit.monitor.ResultMultimodalFilter
import com.oplus.andes.photos.kit.monitor.SearchReporter
import com.oplus.andes.photos.kit.monitor.StatusInnerNone
import com.oplus.andes.photos.kit.monitor.StepStatusFailed
import com.oplus.andes.photos.kit.monitor.StepStatusSuccess
import com.oplus.andes.photos.kit.search.common.ConfigManager
import com.oplus.andes.photos.kit.search.data.QueryParseData
import com.oplus.andes.photos.kit.search.request.MultiModalRequest
import com.oplus.andes.photos.kit.search.response.MultiModalResponse
import com.oplus.andes.photos.kit.utils.FieldInfoUtil
import com.oplus.andes.photos.kit.utils.LogUtil

class MultiModalFilterStrategy : ResponseFilter<MultiModalResponse> {
    /**
     * Loads the relevance models on every construction, so RelevanceModelManager holds them before
     * apply reads its model list.
     */
    init {
        RelevanceModelManager.getInstance().loadModels()
    }

    override fun getType(): Int =
            1

    /**
     * Mutates response.dataList and reports one success step at the end, even if a filterBySql
     * call reported a failure along the way.
     */
    override fun apply(response: MultiModalResponse, parseData: QueryParseData?): Boolean {
        val timeStart = System.currentTimeMillis()
        val methodName = "[filter]"
        response.apply {
            val timeStartMapping = System.currentTimeMillis()

            LogUtil.d(TAG, "$methodName[pruneMultiModalResults] before, mDataLists.size: ${dataList.size}")

            FieldInfoUtil.fieldInfoMap

            val idSource = dataList
            val scoreSource = dataList
            if (idSource.isNotEmpty() && scoreSource.isNotEmpty()) {
                ArrayList<Float>().apply {
                    val filterId = LinkedHashSet<Any?>()
                    for (m in idSource) {
                        filterId.add(m.mMediaId)
                    }

                    for (r in scoreSource) {
                        if (filterId.contains(r.mMediaId)) {
                            add(r.mScore)
                        }
                    }

                    sort()

                    get((size * 1.0).toInt().coerceAtMost(size - 1))
                }
            }

            FieldInfoUtil.fieldInfoMap

            // The first model whose version matches scores the query embedding; no loaded model clears the results.
            val manager = RelevanceModelManager.getInstance()
            val relevance: Float
            if (manager.models.isNotEmpty()) {
                // A null query vector becomes an empty array rather than skipping the model.
                val queryEmb = response.queryVector ?: FloatArray(0)
                // The response's mediaName selects the model by tag; null falls back to the tag
                // "0".
                val version = response.mediaName ?: "0"
                // Stays 0 when no model tag matches.
                var score = 0f
                for (model in manager.models) {
                    if (version != model.tag) {
                        continue
                    }
                    // model.index is the number of dense layers: layer 0 takes the query embedding
                    // and each later layer takes the previous layer's output, so with index 2 the
                    // result comes from layer 1 fed by layer 0.
                    val output = if (model.index >= 1) {
                        val layerOutputs = ArrayList<FloatArray>()
                        for (i in 0 until model.index) {
                            layerOutputs.add(
                                if (i == 0) {
                                    model.denseForward(queryEmb, model.layerWeights[i], model.weights[i])
                                } else {
                                    model.denseForward(layerOutputs[i - 1], model.layerWeights[i], model.weights[i])
                                }
                            )
                        }
                        // Only the first element of the last layer's output is used.
                        layerOutputs[model.index - 1][0]
                    } else {
                        // With no layers the output equals scale, which makes the score 0.
                        model.scale
                    }
                    // Score is scale minus the network output; for example scale 1 and output 0.4
                    // give 0.6.
                    score = model.scale - output
                    break
                }
                relevance = score
            } else {
                // With no models loaded, every result is dropped before the later stages run.
                response.dataList.clear()
                // 2 lies outside [-1, 1], so the check below logs it.
                relevance = 2f
            }

            // Relevance only drives this log; it removes no entries here.
            if (relevance > 1.0 || relevance < -1.0) {
                LogUtil.i(TAG, "RelevanceModel is not available[$relevance]")
            }

            LogUtil.d(
                TAG,
                "$methodName[pruneMultiModalResults] after, mDataList.size: ${dataList.size}, ${LogUtil.getTimeInfo(
                    timeStartMapping
                )}"
            )
        }

        //filterByThreshold
        response.apply {
            val timeRecall = System.currentTimeMillis()
            LogUtil.d(
                TAG,
                "$methodName[filterByRecallThreshold] before, mDataList.size: ${dataList.size}, " +
                        "mmRecallThreshold: ${ConfigManager.INSTANCE.getConfigProvider().mmRecallThreshold}"
            )
            // Drops entries scoring below mmRecallThreshold before the SQL stages query the
            // database.
            filterByRecallThreshold(response)
            LogUtil.d(
                TAG, "$methodName[filterByRecallThreshold] after, " +
                        "mDataList.size: ${dataList.size}, ${LogUtil.getTimeInfo(timeRecall)}"
            )
        }

        //filterByDateLocation
        response.apply {
            val timeDateLocation = System.currentTimeMillis()
            LogUtil.d(TAG, "$methodName[filterQualifiedDateLocation] before, mDataList.size: ${dataList.size}")

            // Without a database handle the date/location stage is skipped with a warning and
            // nothing is removed.
            if (sqliteAbility == null) {
                LogUtil.w(TAG, "[filterQualifiedDateLocation] SqliteAbility should not be null.")
            } else {
                val dateLocationSql = buildDateLocationFilterSql()
                // An empty or null date/location SQL falls back to the media-id select SQL.
                val filterSql =
                    if (dateLocationSql.isNullOrEmpty()) {
                        buildMediaIdSelectSql()
                    } else {
                        buildDateLocationFilterSql()
                    }

                // When both builders yield nothing, the list is left as it is.
                if (TextUtils.isEmpty(filterSql)) {
                    LogUtil.i(TAG, "[filterQualifiedDateLocation] No need filter.")
                } else {
                    LogUtil.d(TAG, "[filterQualifiedDateLocation] filterSql: $filterSql")
                    filterBySql(response, filterSql, dateLocationArgs)
                }
            }

            LogUtil.d(
                TAG, "$methodName[filterQualifiedDateLocation] after, mDataList.size: ${dataList.size}, " +
                        LogUtil.getTimeInfo(timeDateLocation)
            )
        }

        //filterByIncompatibleLabelsSql
        response.apply {
            val timeIncompatible = System.currentTimeMillis()
            LogUtil.d(TAG, "$methodName[filterByIncompatibleLabel] before, mDataList.size: ${dataList.size}")

            // Label filtering needs the parsed query, so a null parseData skips it.
            if (parseData == null) {
                LogUtil.w(TAG, "[filterByIncompatibleLabel] No need filter: parseData == null.")
            } else {
                val filterSqlList = buildIncompatibleLabelSqls(parseData)
                if (filterSqlList.isEmpty()) {
                    LogUtil.d(
                        TAG,
                        "[filterByIncompatibleLabel] mRawQuery: ${(response.request as MultiModalRequest).rawQuery}, " +
                                "No need filter: filterSqlList isEmpty."
                    )
                } else {
                    LogUtil.d(
                        TAG,
                        "[filterByIncompatibleLabel] mRawQuery: ${(response.request as MultiModalRequest).rawQuery}, " +
                                "filterSql: $filterSqlList"
                    )

                    // Each query keeps only the ids it returns, so an entry survives only if every
                    // label query returns its gallery id.
                    for (sql in filterSqlList) {
                        filterBySql(response, sql)
                    }
                }
            }

            LogUtil.d(
                TAG, "$methodName[filterByIncompatibleLabel] after, mDataList.size: ${dataList.size}, " +
                        LogUtil.getTimeInfo(timeIncompatible)
            )
        }

        LogUtil.d(TAG, "$methodName ${LogUtil.getTimeInfo(timeStart)}, response: $response")
        // Reported as success and timed from the start of apply.
        SearchReporter.getInstance().reportSearch(
            ResultMultimodalFilter.INSTANCE, StepStatusSuccess.INSTANCE, StatusInnerNone.INSTANCE,
            LogUtil.getTime(timeStart), "$methodName response: $response"
        )
        // 这里是负责删除的策略，始终返回false
        return false
    }

    /**
     * Runs filterSql with optional bind args and removes every entry whose mGalleryId is absent
     * from the _id column of the returned rows; a null sqliteAbility reports a failure and leaves
     * the list untouched.
     */
    fun filterBySql(response: MultiModalResponse, filterSql: String, args: Array<String>? = null) {
        val timeStart = System.currentTimeMillis()
        if (response.sqliteAbility == null) {
            val errorInfo = "[filterBySql] SqliteAbility should not be null."
            LogUtil.w(TAG, errorInfo)
            SearchReporter.getInstance().reportSearch(
                ResultMultimodalFilter.INSTANCE, StepStatusFailed.INSTANCE, StatusInnerNone.INSTANCE,
                LogUtil.getTime(timeStart), errorInfo
            )
            return
        }

        LogUtil.d(TAG, "[filterBySql] filterSql: $filterSql")

        // Only failures after the query returns are caught by the runCatching below.
        val cursor = response.sqliteAbility!!.queryBySqlString(filterSql, args)
        runCatching {
            // A null cursor skips the removal, yet the success report still follows.
            cursor?.use {
                // getColumnIndex gives -1 when the result has no _id column.
                val idIndex = it.getColumnIndex(FIELD_NAME_ID)
                val filterMediaId = ArrayList<Int>()

                while (it.moveToNext()) {
                    filterMediaId.add(it.getInt(idIndex))
                }

                // Example: rows with ids 3 and 7 and entries with gallery ids 3, 5 and 7 leave
                // entries 3 and 7; an empty result removes every entry.
                response.dataList.removeIf { entry -> !filterMediaId.contains(entry.mGalleryId) }
            }

            SearchReporter.getInstance().reportSearch(
                ResultMultimodalFilter.INSTANCE, StepStatusSuccess.INSTANCE, StatusInnerNone.INSTANCE,
                LogUtil.getTime(timeStart), "mDataList.size: ${response.dataList.size}"
            )
        }.onFailure {
            // Failures while reading rows are logged and reported with RESULT_DATA_NONE in place
            // of an elapsed time.
            val errorInfo = "[filterBySql] failed."
            LogUtil.e(TAG, errorInfo, it)
            SearchReporter.getInstance().reportSearch(
                ResultMultimodalFilter.INSTANCE, StepStatusFailed.INSTANCE, StatusInnerNone.INSTANCE,
                RESULT_DATA_NONE, errorInfo
            )
        }

        LogUtil.d(TAG, "[filterBySql] $filterSql, ${LogUtil.getTimeInfo(timeStart)}")
    }

    /**
     * Keeps entries whose mScore equals or exceeds mmRecallThreshold; with threshold 0.3, scores
     * 0.2, 0.3 and 0.5 keep the last two.
     */
    fun filterByRecallThreshold(response: MultiModalResponse) {
        response.dataList.removeIf { it.mScore < ConfigManager.INSTANCE.getConfigProvider().mmRecallThreshold }
    }

    companion object {
        private const val TAG = "MultiModalResponseFilter"
        /**
         * Column whose integer values name the gallery ids to keep.
         */
        private const val FIELD_NAME_ID = "_id"
        private const val RESULT_DATA_NONE = -1L

        /** The filter as a predicate: [param] is kept when [filter] accepts it. */
        @JvmStatic
        fun testFilter(filter: (Any?) -> Boolean, param: Any?): Boolean = filter(param)

        /** The second filter of a pair, tested the same way. */
        @JvmStatic
        fun testSecondFilter(filter: (Any?) -> Boolean, param: Any?): Boolean = filter(param)
    }
}
