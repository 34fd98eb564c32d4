/*
 * Runs a file of search queries through the photo search helper in parallel slices, then scores
 * the merged results against a label file for precision, recall and latency. searchByFile is the
 * only public entry: it works out the result and performance file paths and calls runBatchSearch.
 * runBatchSearch splits the query file with splitFile, searches each slice at the same time in
 * searchByFiles and joins the per-slice outputs; searchByFile then reads the merged file back to
 * compute metrics. Slice files and per-slice results live in a tmp folder beside the query file
 * and are removed after merging. Progress goes to LogUtil, the given ILog and the performance log.
 */
package com.oplus.andes.photos.kit.monitor

import android.content.Context
import com.oplus.andes.photos.kit.search.ability.ISqliteAbility
import com.oplus.andes.photos.kit.search.common.SearchComponentHolder
import com.oplus.andes.photos.kit.search.common.forEachChunkSuspend
import com.oplus.andes.photos.kit.search.component.DefaultSearchConfig
import com.oplus.andes.photos.kit.search.db.AppScope2
import com.oplus.andes.photos.kit.utils.LogUtil
import com.oplus.andes.photos.kit.utils.PreferenceUtil
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

@Suppress("TooManyFunctions", "LongParameterList")
class BatchSearcher(
    private val context: Context,
    private val monitorEnabled: Boolean,
    private val searchHelper: ISearchHelper,
    private val sqliteAbility: ISqliteAbility,
    private val appendScore: Boolean,
    private val threshold: Float,
    private val sliceSize: Int,
    private val uiLog: ILog
) {

    /**
     * Building an instance has global side effects. appendScore is stored in preferences under
     * ANDES_SEARCH_KIT/IS_RESULT_APPEND_SCORE. The shared SearchComponentHolder instance gets a
     * new DefaultSearchConfig built from appendScore and threshold, so the most recently built
     * BatchSearcher sets the config that other users of the holder see.
     */
    init {
        PreferenceUtil.putBoolean2(context, "ANDES_SEARCH_KIT", "IS_RESULT_APPEND_SCORE", this.appendScore)
        SearchComponentHolder.getInstance().component = (
            DefaultSearchConfig(appendScore, threshold)
        )
    }

    /**
     * Tries to delete every file even after one fails, and returns true only if each delete
     * succeeded; an empty list gives true.
     */
    private fun deleteAll(files: List<File>): Boolean {
        var result = true
        files.forEach { file ->
            if (!file.delete()) {
                result = false
            }
        }
        return result
    }

    /**
     * Writes a start banner to logFile, then slices, searches and merges in that order, with each
     * step logged. It returns true once it reaches the end; an exception from file IO or from a
     * search passes up to the caller.
     */
    private suspend fun runBatchSearch(
        fileForSearch: File,
        resultFile: File,
        sliceSize: Int,
        logFile: File
    ): Boolean {
        val beginTime = System.currentTimeMillis()
        TextFileWriter.writeText(
            "============Batch Search START, " +
                    "Time(${
                        SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date())
                    })============" + "\n",
            logFile,
            true
        )
        LogUtil.d("BatchSearcher", "sliceSize: $sliceSize")
        TextFileWriter.writeText("sliceSize: $sliceSize" + "\n", logFile, true)
        // The slice folder is a fixed tmp directory next to the query file, so every run from that
        // folder uses it, and it is removed recursively at the end.
        val tmpSliceDir = File("${fileForSearch.parent}${File.separator}tmp")

        // 斩成片
        val tmpSliceFiles = splitFile(fileForSearch, sliceSize, tmpSliceDir)
        LogUtil.d("BatchSearcher", "[searchByFile] tmpSliceFiles: $tmpSliceFiles")
        TextFileWriter.writeText(
            "sliceFiles.size: ${tmpSliceFiles.size}, sliceFiles: $tmpSliceFiles" + "\n",
            logFile,
            true
        )

        // 搜得打多个结果的碎片文件
        val tmpResultFiles = searchByFiles(tmpSliceFiles)
        LogUtil.d("BatchSearcher", "[searchByFile] tmpResultFiles: $tmpResultFiles")
        TextFileWriter.writeText(
            "tmpResultFiles.size: ${tmpResultFiles.size}, tmpResultFiles: $tmpResultFiles" + "\n",
            logFile,
            true
        )

        // 合并
        val filesSortedByFileName =
            tmpResultFiles.sortedWith(kotlin.Comparator { f1: File, f2: File -> f1.path.compareTo(f2.path) })
        // The per-slice outputs are joined in the order of their path strings, which begin with
        // the bracketed chunk number from the slice name. All merged lines are held in memory and
        // written to resultFile in one call.
        val lines = ArrayList<String>()
        for (file in filesSortedByFileName) {
            lines.addAll(file.readLines())
        }
        TextFileWriter.writeLines(lines, resultFile)

        // Cleanup runs only after the merged file is written: slice files and partial results are
        // deleted one by one, then the tmp folder itself. An exception earlier in this method
        // skips this step.
        deleteAll(tmpSliceFiles) // 删除碎片文件
        deleteAll(tmpResultFiles)
        tmpSliceDir.deleteRecursively()
        TextFileWriter.writeText("resultFile: $resultFile" + "\n", logFile, true)

        // Elapsed time is also shown as hours:minutes:seconds.millis. For 3,723,456 ms the hour is
        // 1, 62 minutes mod 60 gives 02, 3723 seconds mod 60 gives 03 and the millis are 456,
        // giving 01:02:03.456.
        val tmpCost = System.currentTimeMillis() - beginTime
        val costStr = "All " + LogUtil.getCostTimeInfo(tmpCost) +
                '(' + Duration.ofMillis(tmpCost).run {
            String.format(
                Locale.getDefault(), "%02d:%02d:%02d.%03d",
                this.toHours(),
                this.toMinutes() % Duration.ofHours(1).toMinutes(),
                this.seconds % Duration.ofMinutes(1).seconds,
                this.toMillis() % 1000
            )
        } + ')'
        TextFileWriter.writeText(costStr + "\n", logFile, true)
        LogUtil.d("BatchSearcher", costStr)
        uiLog.print(costStr)
        return true
    }

    /**
     * Starts one IO coroutine on AppScope2 per slice file and waits for all of them. awaitAll
     * returns the result files in the same order as the input slices, and a failure in any slice
     * makes the await throw.
     */
    private suspend fun searchByFiles(files: List<File>): List<File> {
        val deferreds = mutableListOf<Deferred<File>>()
        files.forEach {
            deferreds.add(
                AppScope2.async(Dispatchers.IO) {
                    val loader = SearchResultBuilder(
                        context, searchHelper, sqliteAbility, uiLog, it,
                        monitorEnabled, appendScore, threshold
                    )
                    // Each line of the loader's query file is one query. Queries run one after
                    // another inside this coroutine, and their output strings are joined into
                    // result.
                    val queries = loader.queryFile.readLines()
                    var result = ""
                    queries.forEachIndexed { index, query ->
                        val progress = "[${index + 1}/${queries.size}] $query"
                        LogUtil.d("SearchResultLoader", progress)
                        loader.uiLog.print(progress)
                        result += run {
                            val startTime = System.currentTimeMillis()
                            val idList = ArrayList<String>()
                            val scores = ArrayList<String>()
                            val searchResultBuilder = StringBuilder()
                            // use closes the cursor when the block ends. A null cursor still calls
                            // appendSearchResult, with empty id and score lists and the measured
                            // cost.
                            loader.searchHelper.queryByWord(loader.context, query).use { cursor ->
                                val costTime = LogUtil.getTime(startTime)
                                if (cursor == null) {
                                    val msg = "[search] query: $query, cursor is null, " +
                                            LogUtil.getCostTimeInfo(costTime)
                                    LogUtil.d("SearchResultLoader", msg)
                                    loader.uiLog.print(msg)
                                    loader.appendSearchResult(query, idList, scores, costTime, searchResultBuilder)
                                } else {
                                    // getColumnIndex returns -1 for a missing column; score_list
                                    // is read only when its index is above zero.
                                    val scoreIndex = cursor.getColumnIndex("score_list")
                                    val typeIndex = cursor.getColumnIndex("type")
                                    val galleryIdIndex = cursor.getColumnIndex("gallery_id_list")
                                    // Each row holds comma-separated gallery ids and, if present,
                                    // comma-separated scores. Rows whose type is 128 are skipped.
                                    // Ids and scores from the other rows are added in row order to
                                    // one flat list per query.
                                    while (cursor.moveToNext()) {
                                        val galleryIdList = cursor.getString(galleryIdIndex)
                                        // type 128 的结果不计入
                                        if (cursor.getInt(typeIndex) != 128) {
                                            idList.addAll(galleryIdList.split(",").toList())
                                            if (scoreIndex > 0) {
                                                val scoreList = cursor.getString(scoreIndex)
                                                scores.addAll(scoreList.split(",").toList())
                                            }
                                        }
                                    }
                                    val msg = "[search] query: $query, resultCount: ${idList.size}, " +
                                            LogUtil.getCostTimeInfo(costTime)
                                    LogUtil.d("SearchResultLoader", msg)
                                    loader.uiLog.print(msg)
                                    loader.appendSearchResult(query, idList, scores, costTime, searchResultBuilder)
                                }
                            }
                            searchResultBuilder.toString()
                        }
                    }
                    val enabled = loader.monitorEnabled
                    val writeStartTime = System.currentTimeMillis()
                    val parent = loader.queryFile.parent
                    // With no parent folder, nothing is written and an empty-path File is
                    // returned.
                    if (parent == null) {
                        File("")
                    } else {
                        // The per-slice file sits beside loader.queryFile. Its name holds that
                        // file's base name, the monitor status, a minute-level timestamp and, when
                        // monitoring is on, the threshold in parentheses. For example, [0]q.txt
                        // with monitoring on and threshold 0.5 gives
                        // [0]q_andes_search_kit_open_result_ then the timestamp, then (0.5).txt.
                        val nowTime = SimpleDateFormat("MMddHHmm", Locale.getDefault()).format(Date())
                        val status = if (enabled) "open" else "close"
                        val scoreIdentify = if (enabled) "(${loader.threshold})" else ""
                        val resultFile = File(
                            "$parent${File.separator}${loader.queryFile.nameWithoutExtension}_andes_search_kit_${status}_result_$nowTime$scoreIdentify.txt"
                        )
                        resultFile.writeText(result)
                        LogUtil.d(
                            "SearchResultLoader",
                            "[readFileToQuery] success, ${LogUtil.getTimeInfo(writeStartTime)}"
                        )
                        loader.uiLog.print("[readFileToQuery] success, ${LogUtil.getTimeInfo(writeStartTime)}")
                        resultFile
                    }
                }
            )
        }
        return deferreds.awaitAll()
    }

    /**
     * Reads the whole file into memory and creates the tmp folder if it is not already a
     * directory. Each chunk that forEachChunkSuspend hands back is written to a file named with
     * the chunk number in brackets before the original name. The returned list follows chunk
     * order.
     */
    private suspend fun splitFile(file: File, sliceSize: Int, tmpSliceDir: File): List<File> {
        val lines = file.readLines()
        val sliceFiles = mutableListOf<File>()
        if (!tmpSliceDir.isDirectory) {
            tmpSliceDir.mkdir()
        }
        lines.forEachChunkSuspend(sliceSize) { slicesNo, slicesSize, slices ->
            val sliceFileName = "[$slicesNo]${file.name}"
            val sliceFile = File(tmpSliceDir, sliceFileName)
            TextFileWriter.writeLines(slices, sliceFile)
            sliceFiles.add(sliceFile)
            LogUtil.d("BatchSearcher", "sliceFile(${slicesNo + 1}/$slicesSize})")
        }
        return sliceFiles
    }

    /**
     * The search-result and precision-recall subfolders are created beside the query file if
     * missing. The result file name holds the minute of the run, while the performance file name
     * holds only month and day, so runs on the same day write to the same performance file.
     */
    suspend fun searchByFile(queryFilePath: String) {
        val queryFile = File(queryFilePath)

        val monitorFormatter = SimpleDateFormat("MMddHHmm", Locale.getDefault())
        val nowTime = monitorFormatter.format(Date())
        val monitorMonthDayFormatter = SimpleDateFormat("MMdd", Locale.getDefault())
        val monthDay = monitorMonthDayFormatter.format(Date())

        val monitorStatus = if (monitorEnabled) "open" else "close"
        val scoreIdentify = if (monitorEnabled) "($threshold)" else ""
        val fileSeperator = File.separator
        val resultDir = File("${queryFile.parent}${fileSeperator}search-result")
        if (!resultDir.exists()) {
            resultDir.mkdir()
        }
        val resultFile = File("${resultDir}${fileSeperator}search_kit_${monitorStatus}_result_$nowTime$scoreIdentify.txt")
        val perfDir = File("${queryFile.parent}${fileSeperator}precision-recall")
        if (!perfDir.exists()) {
            perfDir.mkdirs()
        }
        val performanceFile = File("${perfDir}${fileSeperator}search_kit_${monitorStatus}_performance_$monthDay.txt")

        uiLog.print("start searchByFile...")
        // The metrics below read resultFile, so they depend on runBatchSearch having written it
        // first.
        runBatchSearch(queryFile, resultFile, sliceSize, performanceFile)
        uiLog.print("start getPrecisionRecall...")

        MonitorCache.INSTANCE.run {
            // build prc rates
            TextFileWriter.writeText(
                "============Build PrecisionRecall START, " +
                        "Time(${
                            SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date())
                        })============" + "\n",
                performanceFile,
                true
            )
            // labels maps each query and image pair to its label from the fixed label file.
            // imageLabelCountMap counts, per query, the lines whose label is positive.
            val labels = mutableMapOf<String, Float>() // key: query\t图片, value: label
            val imageLabelCountMap = mutableMapOf<String, Int>() // 记录每个文本query所对应正label图片总数

            try {
                val inputFile = File("/sdcard/Documents/merged_query_image_labels.txt")
                val textLines: List<String> = inputFile.readLines()

                // Label lines must have exactly three tab-separated fields; other lines are
                // ignored. A label that does not parse as a float throws, which ends loading for
                // the rest of the file but keeps the pairs already read. A pair listed twice keeps
                // its last label in labels, yet each positive line adds to the count.
                textLines.forEach {
                    val words = it.trim().split("\t")
                    if (words.size != 3) return@forEach

                    val text = words[0]
                    val image = words[1]
                    val label = words[2].toFloat()
                    // 记录每个文本query所对应正label图片总数
                    if (label > 0) {
                        imageLabelCountMap[text] = imageLabelCountMap.getOrDefault(text, 0) + 1
                    }
                    // 存储每图label的所有记录
                    labels["$text\t$image"] = label
                }
            } catch (e: Throwable) {
                LogUtil.e("CalcScore", "[loadLabel] fail.", e)
                TextFileWriter.writeText("[loadLabel] fail: $e", performanceFile, true)
            }

            val updateExpectScore = mutableMapOf<String, List<String>>()

            val costTimeList: MutableList<Float> = mutableListOf()
            var sumCostTime = 0f
            var queryLoop = 0

            // Result lines are parsed as four colon-separated fields: query, a second field not
            // used here, cost time and comma-separated image ids. Lines with any other field count
            // are ignored, so a query that contains a colon drops out. Cost is counted for every
            // four-field line, but only lines with images reach updateExpectScore, where a
            // repeated query keeps its last line.
            resultFile.readLines().forEach {
                val words = it.trim().split(":")
                if (words.size != 4) {
                    return@forEach
                }
                queryLoop++
                sumCostTime += words[2].toFloat()

                costTimeList.add(words[2].toFloat())

                val image = words[3]
                if (image.isEmpty()) return@forEach

                val imageIds = image.split(",")
                updateExpectScore[words[0]] = imageIds
            }

            costTimeList.sort()
            val averageCostTime = if (queryLoop == 0) -1f else sumCostTime / queryLoop
            // tp99 is the value at index floor(size × 0.99) of the sorted costs, which always
            // stays below size: 200 costs give index 198, and one cost gives index 0. Average and
            // tp99 are both -1 when no line was parsed.
            val tp99Idx = (costTimeList.size * 0.99).toInt()
            val tp99Value = if (costTimeList.isEmpty()) -1f else costTimeList[tp99Idx]
            val costStr = "queryCount: $queryLoop, costTimeList.size: ${costTimeList.size}, tp99Idx: $tp99Idx\n"
            LogUtil.i("CalcScore", costStr)
            TextFileWriter.writeText(costStr, performanceFile, true)
            val costTimeStr = "[costTime] average: $averageCostTime, tp99: $tp99Value\n"
            LogUtil.i("CalcScore", costTimeStr)
            TextFileWriter.writeText(costTimeStr, performanceFile, true)

            var totalCount = 0 // 去重后的结果总数
            var totalHitCount = 0 // 命中总数
            var queryRecallCount = 0 // format(query_recall)
            val loadedQuerys = HashSet<String>()
            val queryHitMap = mutableMapOf<String, Int>()
            val queryMissMap = mutableMapOf<String, Int>()
            // For each query with results, the recall denominator grows by that query's positive
            // label count. Each distinct query and image pair is a hit when its label is above
            // zero, and a missing label counts as a miss; totalCount is the number of distinct
            // pairs.
            updateExpectScore.forEach { entry ->
                queryRecallCount += imageLabelCountMap[entry.key] ?: 0
                entry.value.forEach { image ->
                    val key = "${entry.key}\t$image" // 过滤文本\t图片的重复项

                    if (loadedQuerys.contains(key)) return@forEach
                    loadedQuerys.add(key)

                    val label = labels[key]
                    if ((label?.compareTo(0) ?: 0) > 0) {
                        totalHitCount++
                        queryHitMap[entry.key] = queryHitMap.getOrDefault(entry.key, 0) + 1
                    } else {
                        queryMissMap[entry.key] = queryMissMap.getOrDefault(entry.key, 0) + 1
                    }
                    totalCount++
                }
            }

            // 保存query结果情况
            try {
                var maxQueryLen = 0
                // Miss counts are appended to a fixed file on every run, each time after a new
                // header row, and only queries with at least one miss get a row. Failures here are
                // logged and do not stop the metrics.
                val output = "/sdcard/Documents/precision-recall/query_bad_miss.txt"
                val largeFile = File(output)
                if (!largeFile.exists()) {
                    largeFile.parent?.let { File(it) }?.mkdirs()
                    largeFile.createNewFile()
                }

                var head = String.format(
                    "%15s\t%4s\t%4s\t%4s\n",
                    "query", "miss_count", "query_hit", "query_pos"
                )
                largeFile.appendText(head)
                queryMissMap.keys.forEach {
                    maxQueryLen = Math.max(maxQueryLen, it.length)
                    head = String.format(
                        "%15s\t%4d\t%4d\t%4d\n",
                        it,
                        queryMissMap[it],
                        queryHitMap.getOrDefault(it, 0),
                        imageLabelCountMap.getOrDefault(it, 0)
                    )
                    largeFile.appendText(head)
                }
            } catch (e: Throwable) {
                LogUtil.e("CalcScore", "[checkScore] fail.", e)
            }

            // 精度和召回率
            val recall = if (queryRecallCount == 0) -1f else totalHitCount * 100f / queryRecallCount
            val precisions = listOf(
                if (totalCount == 0) -1f else totalHitCount * 100f / totalCount,
                recall
            )
            val msg = "[precision, recall]=$precisions\n"

            uiLog.print(msg)
            LogUtil.i("CalcScore", msg)
            TextFileWriter.writeText(msg, performanceFile, true)
            TextFileWriter.writeText("============\n\n", performanceFile, true)
        }
    }

    /**
     * SLICE_SIZE is the largest Int, so no list of lines can be longer than it.
     */
    companion object {
        const val LOCAL_SEARCH = 0
        const val CLOUD_SEARCH = 1
        const val SLICE_SIZE = Int.MAX_VALUE
    }
}
