/*
 * Keeps one shared SQLCipher label-graph database open and answers label lookups against it: ids,
 * names, completions, fuzzy search and accurate search. checkAvailabilityForLabelGraph reads
 * feature flags and opens the database chosen by the matching download config. Until it succeeds,
 * cvDatabase stays null: the search methods then return empty results, and the other queries pass
 * null on to LabelGraphSearchUtil. Each search fills a LabelQueryEntry through a chain of
 * LabelGraphSearchUtil steps, such as direct or synonym match, completion, correction and other
 * nearby labels, then reads the bean lists that entry holds. Every label it keeps is also recorded
 * with SearchTrackHelper, and closeCVGraph closes the database and clears that tracking.
 */
package com.oplus.gallery.framework.abilities.search.cvgraph

import android.content.Context
import android.util.Log
import com.oplus.gallery.business_lib.model.data.base.entry.MediaIdEntry
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.extraction.labelgraph.BaseLabelGraphModelDownloadConfig
import com.oplus.gallery.framework.abilities.extraction.labelgraph.EnglishLabelGraphModelDownloadConfig
import com.oplus.gallery.framework.abilities.extraction.labelgraph.LabelGraphModelDownloadConfig
import com.oplus.gallery.framework.abilities.search.SearchAbilityImpl
import com.oplus.gallery.framework.abilities.search.cvgraph.bean.LabelBean
import com.oplus.gallery.framework.abilities.search.cvgraph.bean.LabelQueryEntry
import com.oplus.gallery.framework.abilities.search.cvgraph.db.LabelGraphDatabaseHelper
import com.oplus.gallery.framework.abilities.search.cvgraph.db.LabelGraphSearchUtil
import com.oplus.gallery.framework.abilities.search.cvgraph.enum_.RelationType
import net.sqlcipher.database.SQLiteDatabase

/**
 * [LabelGraphSearchAbility]
 * This class defines the search for LabelGraph ability
 *
 */
@Suppress("TooManyFunctions")
object LabelGraphSearchAbility {
    /**
     * Shared database handle, volatile so the double-checked open in openCVGraphIfNeeded is seen
     * by other threads; null means not opened yet, failed to open, or closed.
     */
    @Volatile
    private var cvDatabase: SQLiteDatabase? = null

    /**
     * Name of the graph database behind cvDatabase, compared with the chosen config so that
     * switching configs closes and reopens the database.
     */
    @Volatile
    private var labelGraphDbName: String? = null

    /**
     * The standard label-graph flag wins when both flags are set, and the English config is used
     * only when the standard one is off. Returns true only when a database handle is open
     * afterwards, and calling it can swap the open database.
     */
    @JvmStatic
    fun checkAvailabilityForLabelGraph(context: Context): Boolean {
        val configAbility = SearchAbilityImpl.configAbility
        val isSupportLabelGraph: Boolean = configAbility?.getBooleanConfig(
            "feature_is_support_label_graph", false
        ) ?: false
        val isSupportEnglishLabelGraph = SearchAbilityImpl.configAbility?.getBooleanConfig(
            "feature_is_support_english_label_graph", false
        ) ?: false
        GLog.d(
            TAG,
            Log.DEBUG,
            "checkAvailabilityForLabelGraph, isSupportLabelGraph = " +
                    "$isSupportLabelGraph, isSupportEnglishLabelGraph = $isSupportEnglishLabelGraph"
        )
        return if (isSupportLabelGraph) {
            openCVGraphIfNeeded(context, LabelGraphModelDownloadConfig.INSTANCE)
        } else if (isSupportEnglishLabelGraph) {
            openCVGraphIfNeeded(context, EnglishLabelGraphModelDownloadConfig.INSTANCE)
        } else {
            false
        }
    }

    /**
     * Returns an empty string when no bean matches the id.
     */
    @JvmStatic
    fun queryLabelNameByLabelId(labelId: Int): String {
        return LabelGraphSearchUtil.queryLabelBeanByLabelId(
            cvDatabase,
            labelId
        )?.label ?: ""
    }

    /**
     * Builds an insertion-ordered map from labelId to shown text, where displayName is used and
     * label stands in when displayName is empty. Direct or synonym matches come first, then
     * synonym completions; correction runs only when both yield nothing. The keyword is passed as
     * given, without normalizeKeyword.
     */
    @JvmStatic
    fun queryCompletionForKit(queryString: String): Map<Int, String> {
        val result = LinkedHashMap<Int, String>()
        if (queryString.isEmpty()) {
            GLog.d(
                TAG,
                Log.DEBUG,
                "queryCompletionForKit  queryString is empty!"
            )
            return result
        } else {
            GLog.d(
                TAG,
                Log.DEBUG,
                "queryCompletionForKit  queryString: $queryString"
            )
        }

        // This one entry collects the bean lists from each util call below, so the later steps
        // read what the earlier ones stored in it.
        val queryLabelEntry = LabelQueryEntry(queryString)

        LabelGraphSearchUtil.queryLabelOrSynonymWord(cvDatabase, queryLabelEntry)
        for (labelBean: LabelBean in queryLabelEntry.labelBeans) {
            // putIfAbsent keeps the first text seen for a labelId, so later phases never overwrite
            // an earlier match.
            result.putIfAbsent(
                labelBean.labelId,
                labelBean.displayName.ifEmpty { labelBean.label }
            )
            SearchTrackHelper.putTrackLabel(
                labelBean.displayName.ifEmpty { labelBean.label }, labelBean.labelOriginValue
            )
        }
        GLog.d(
            TAG,
            Log.DEBUG,
            "queryCompletionForKit queryLabelOrSynonymWord end. ${queryLabelEntry.labelBeans}"
        )
        LabelGraphSearchUtil.queryCompletionWord(cvDatabase, queryLabelEntry, RelationType.SYNONYM_TYPE)
        queryLabelEntry.completionLabelBeans.forEach { labelBean ->
            val temp = queryLabelEntry.completionLabelBeans.find { it.displayName == labelBean.label}
            if (temp != null && temp != labelBean) {
                return@forEach
            }
            val key: String =
                labelBean.displayName.ifEmpty { labelBean.label }
            // Unlike the first loop, this phase also refuses a text that some other labelId
            // already shows, so one text never appears twice among completions.
            if (!result.containsValue(key)) {
                result.putIfAbsent(
                    labelBean.labelId,
                    labelBean.displayName.ifEmpty { labelBean.label }
                )
                SearchTrackHelper.putTrackLabel(
                    labelBean.displayName.ifEmpty { labelBean.label }, labelBean.labelOriginValue
                )
            }
        }

        GLog.d(
            TAG,
            Log.DEBUG,
            "queryCompletionForKit queryCompletionWord end. ${queryLabelEntry.completionLabelBeans}"
        )
        // Spelling correction is only a fallback, used when neither direct, synonym nor completion
        // lookups produced anything.
        if (result.isEmpty()) {
            LabelGraphSearchUtil.queryCorrectingWord(cvDatabase, queryLabelEntry)
            // Reads labelBeans again, now as left by queryCorrectingWord.
            for (labelBean: LabelBean in queryLabelEntry.labelBeans) {
                result.putIfAbsent(
                    labelBean.labelId,
                    labelBean.displayName.ifEmpty { labelBean.label }
                )
                SearchTrackHelper.putTrackLabel(
                    labelBean.displayName.ifEmpty { labelBean.label }, labelBean.labelOriginValue
                )
            }

            GLog.d(
                TAG,
                Log.DEBUG,
                "queryCompletionForKit  queryCorrectingWord end. ${queryLabelEntry.labelBeans}"
            )
            // Completions of the corrected word are fetched only when correction itself found a
            // label.
            if (result.isNotEmpty()) {
                LabelGraphSearchUtil.queryCompletionWord(cvDatabase, queryLabelEntry, RelationType.CORRECTING_TYPE)
                for (labelBean: LabelBean in queryLabelEntry.completionLabelBeans) {
                    result.putIfAbsent(
                        labelBean.labelId,
                        labelBean.displayName.ifEmpty { labelBean.label }
                    )
                    SearchTrackHelper.putTrackLabel(
                        labelBean.displayName.ifEmpty { labelBean.label },
                        labelBean.labelOriginValue
                    )
                }
                GLog.d(
                    TAG,
                    Log.DEBUG,
                    "queryCompletionForKit  queryCompletionWord end. ${queryLabelEntry.completionLabelBeans}"
                )
            }
        }
        return result
    }

    /**
     * Tries an exact match on the normalized name first, then falls back to a synonym lookup;
     * returns -1 when both miss.
     */
    @JvmStatic
    fun queryLabelId(labelName: String): Int {
        var labelId = -1
        val normalizedName = normalizeKeyword(labelName)
        val queryOriginLabelBean =
            LabelGraphSearchUtil.queryLabelBeanByLabelName(cvDatabase, normalizedName)
        if (queryOriginLabelBean != null) {
            labelId = queryOriginLabelBean.labelId
        } else {
            val queryLabelBean =
                LabelGraphSearchUtil.queryLabelFromLabelGraphBySynonym(
                    cvDatabase,
                    normalizedName
                )
            if (queryLabelBean != null) {
                labelId = queryLabelBean.labelId
            }
        }
        return labelId
    }

    /**
     * Despite the name it returns a label id, not a bean, and it checks only the exact normalized
     * name, with no synonym fallback; returns -1 on a miss.
     */
    @JvmStatic
    fun queryLabelBeanByLabelName(labelName: String): Int {
        val labelBean = LabelGraphSearchUtil.queryLabelBeanByLabelName(
            cvDatabase,
            normalizeKeyword(labelName)
        )
        return labelBean?.labelId ?: -1
    }

    @JvmStatic
    fun queryAllLabel(): Set<String> {
        return LabelGraphSearchUtil.queryAllLabel(cvDatabase)
    }

    @JvmStatic
    fun queryAllLabelMap(): Map<Int, MutableList<String>> {
        return LabelGraphSearchUtil.queryAllLabelMap(cvDatabase)
    }

    /**
     * Afterwards every query method sees a null database until checkAvailabilityForLabelGraph
     * opens one again. labelGraphDbName is kept, but reopening still happens because the null
     * handle alone triggers it.
     */
    @JvmStatic
    fun closeCVGraph() {
        cvDatabase?.close()
        cvDatabase = null
        SearchTrackHelper.clear()
        GLog.d(TAG, Log.DEBUG, "closeCVGraph")
    }

    /**
     * Skips normalization and correction and goes straight to nearby labels, returning at most
     * MAX_FUZZY_RECOMMEND_LABEL names that have media.
     */
    @JvmStatic
    fun fuzzySearchForKit(context: Context, singleKeyword: String): Set<String> {
        val result = mutableSetOf<String>()
        if (cvDatabase == null) {
            GLog.e(
                TAG,
                Log.DEBUG,
                "fuzzySearchForKit cvDatabase is null "
            )
            return result
        }
        GLog.d(
            TAG,
            Log.DEBUG,
            "fuzzySearchForKit Start fuzzySearch. $singleKeyword"
        )
        val costTime = System.currentTimeMillis()
        val queryLabelEntry = LabelQueryEntry(singleKeyword)
        fuzzyQueryOtherLabelWord(context, queryLabelEntry, result)
        GLog.d(TAG) {
            "fuzzySearchForKit End fuzzySearch. $singleKeyword cost time is ${System.currentTimeMillis() - costTime}"
        }
        return result
    }

    /**
     * fuzzy search
     *
     * @return 检索到的标签名集合
     */
    @JvmStatic
    fun fuzzySearch(context: Context, singleKeyword: String): Set<String> {
        val result = mutableSetOf<String>()
        if (cvDatabase == null) {
            GLog.e(
                TAG,
                Log.DEBUG,
                "fuzzySearch cvDatabase is null "
            )
            return result
        }
        // Normalization applies here, so with the English flag ",cat." is searched as "cat".
        val normalizedKeyword = normalizeKeyword(singleKeyword)
        GLog.d(
            TAG,
            Log.DEBUG,
            "fuzzySearch Start fuzzySearch. $normalizedKeyword"
        )
        val costTime = System.currentTimeMillis()
        val queryLabelEntry = LabelQueryEntry(normalizedKeyword)
        LabelGraphSearchUtil.queryCorrectingWord(cvDatabase, queryLabelEntry)
        GLog.d(
            TAG,
            Log.DEBUG,
            "fuzzyQueryCorrectingWord  queryCorrectingWord end. " + queryLabelEntry.labelBeans
        )

        // 先取第一个矫正结果，再补充矫正后的候选词
        if (queryLabelEntry.labelBeans.isNotEmpty()) {
            // Only the first corrected bean is tried directly, and it is kept only when
            // SearchDBHelper finds media for its id.
            val labelBean = queryLabelEntry.labelBeans[0]
            val mediaListForIdLabel = SearchDBHelper.queryFilterMediaIdEntryByLabel(
                context, labelBean.labelId
            )
            if (!mediaListForIdLabel.isNullOrEmpty()) {
                result.add(labelBean.label)
                SearchTrackHelper.putTrackLabel(labelBean.label, labelBean.labelOriginValue)
            }
            // 再补充候选词
            LabelGraphSearchUtil.queryCompletionWord(
                cvDatabase, queryLabelEntry, RelationType.CORRECTING_TYPE
            )

            GLog.d(
                TAG,
                Log.DEBUG,
                "fuzzyQueryCorrectingWord  queryCompletionWord end. " + queryLabelEntry.completionLabelBeans
            )
            for (labelBeanTempTarget: LabelBean in queryLabelEntry.completionLabelBeans) {
                // The cap is checked before each lookup. Example: when the first corrected label
                // had media, size is 1, so at most two completions are added before size reaches
                // 3.
                if (result.size >= MAX_FUZZY_RECOMMEND_LABEL) {
                    break
                }
                val mediaListForIdTempLabel = SearchDBHelper.queryFilterMediaIdEntryByLabel(
                    context, labelBeanTempTarget.labelId
                )
                if (!mediaListForIdTempLabel.isNullOrEmpty()) {
                    result.add(labelBeanTempTarget.label)
                    SearchTrackHelper.putTrackLabel(
                        labelBeanTempTarget.label, labelBeanTempTarget.labelOriginValue
                    )
                }
            }
        }

        // Nearby labels are a last resort, tried only when correction and its completions gave no
        // label with media; the same entry is passed in.
        if (result.isEmpty()) {
            fuzzyQueryOtherLabelWord(context, queryLabelEntry, result)
        }
        GLog.d(TAG) {
            "fuzzySearch End fuzzySearch. $normalizedKeyword cost time is ${System.currentTimeMillis() - costTime}"
        }
        return result
    }

    /**
     * 查询其他相近标签，补充到 result 中，总数不超过 [MAX_FUZZY_RECOMMEND_LABEL]
     */
    private fun fuzzyQueryOtherLabelWord(
        context: Context,
        queryLabelEntry: LabelQueryEntry,
        result: MutableSet<String>
    ) {
        LabelGraphSearchUtil.queryOtherLabelBeans(cvDatabase, queryLabelEntry)
        GLog.d(
            TAG,
            Log.DEBUG,
            "fuzzyQueryOtherLabelWord  queryOtherLabelBeans end. " + queryLabelEntry.otherLabelBeans
        )
        // The cap counts whatever the caller already put in result, so this loop only tops the set
        // up to the limit.
        for (labelBeanTempTarget: LabelBean in queryLabelEntry.otherLabelBeans) {
            if (result.size >= MAX_FUZZY_RECOMMEND_LABEL) {
                break
            }
            val mediaListForIdTempLabel =
                SearchDBHelper.queryFilterMediaIdEntryByLabel(
                    context, labelBeanTempTarget.labelId
                )
            // Labels without media are skipped and neither tracked nor counted.
            if (!mediaListForIdTempLabel.isNullOrEmpty()) {
                SearchTrackHelper.putTrackLabel(
                    labelBeanTempTarget.label, labelBeanTempTarget.labelOriginValue
                )
                result.add(labelBeanTempTarget.label)
            }
        }
    }

    /**
     * Returns up to MAX_RECOMMEND_LABEL labels with their media lists, taking direct or synonym
     * matches first. Synonym completions are added only when isSupportCompletionWord is true and
     * the cap is not yet reached.
     */
    @JvmStatic
    fun accurateSearch(
        context: Context,
        singleKeyword: String,
        isSupportCompletionWord: Boolean
    ): MutableMap<String, List<MediaIdEntry>> {
        GLog.d(
            TAG,
            Log.DEBUG,
            "accurateSearch Start accurateSearch. $singleKeyword"
        )
        // Keys are displayName values, or the label when displayName is empty. Only labels with at
        // least one media entry appear.
        val result = HashMap<String, List<MediaIdEntry>>()
        if (cvDatabase == null) {
            GLog.e(
                TAG,
                Log.DEBUG,
                "accurateSearch cvDatabase is null "
            )
            return result
        }
        val normalizedKeyword = normalizeKeyword(singleKeyword)
        var count = 0
        val costTime = System.currentTimeMillis()

        val queryLabelEntry = LabelQueryEntry(normalizedKeyword)
        LabelGraphSearchUtil.queryLabelOrSynonymWord(cvDatabase, queryLabelEntry)
        GLog.d(
            TAG,
            Log.DEBUG,
            "accurateSearch queryLabelOrSynonymWord end. " + queryLabelEntry.labelBeans
        )
        // count counts labels that had media. A repeated display text replaces the earlier map
        // entry but still adds to count, so the map can hold fewer than count keys.
        for (labelBean: LabelBean in queryLabelEntry.labelBeans) {
            if (count >= MAX_RECOMMEND_LABEL) {
                break
            }
            val mediaIdList =
                SearchDBHelper.queryFilterMediaIdEntryByLabel(context, labelBean.labelId)
            // A null or empty media list skips the label without using up the cap.
            if (mediaIdList.isNullOrEmpty()) continue
            result[labelBean.displayName.ifEmpty { labelBean.label }] = mediaIdList
            SearchTrackHelper.putTrackLabel(labelBean.displayName.ifEmpty { labelBean.label }, labelBean.labelOriginValue)
            count++
        }
        // 补充候选词数据
        if (isSupportCompletionWord && count < MAX_RECOMMEND_LABEL) {
            // 如果需要替换同义词
            LabelGraphSearchUtil.queryCompletionWord(
                cvDatabase,
                queryLabelEntry,
                RelationType.SYNONYM_TYPE
            )
            GLog.d(
                TAG,
                Log.DEBUG,
                "accurateSearch queryCompletionWord end. " + queryLabelEntry.completionLabelBeans
            )
            // Fills the slots left after the direct matches, in the order queryCompletionWord
            // stored the completion beans.
            for (labelBeanTempTarget: LabelBean in queryLabelEntry.completionLabelBeans) {
                if (count >= MAX_RECOMMEND_LABEL) {
                    break
                }
                val mediaIdList = SearchDBHelper.queryFilterMediaIdEntryByLabel(
                    context,
                    labelBeanTempTarget.labelId
                )
                if (mediaIdList.isNullOrEmpty()) continue
                result[labelBeanTempTarget.displayName.ifEmpty { labelBeanTempTarget.label }] = mediaIdList
                SearchTrackHelper.putTrackLabel(
                    labelBeanTempTarget.displayName.ifEmpty { labelBeanTempTarget.label },
                    labelBeanTempTarget.labelOriginValue
                )
                count++
            }
            GLog.d(TAG) {
                "accurateSearch, End accurateSearch. $normalizedKeyword cost time is ${System.currentTimeMillis() - costTime}"
            }
            // This return and the last one give the same map; the only difference is which
            // cost-time log line is written.
            return result
        }
        GLog.v(TAG, "accurateSearch, cost time is ${System.currentTimeMillis() - costTime}")
        return result
    }

    /**
     * check database open CVGraph database
     *
     * @param context the context
     * @param modelDownloadConfig the model download config
     * @return true means opening database successfully, or false.
     */
    private fun openCVGraphIfNeeded(
        context: Context,
        modelDownloadConfig: BaseLabelGraphModelDownloadConfig
    ): Boolean {
        // Double-checked locking: the outer test avoids taking the lock on the usual path where
        // the right database is already open, and the inner retest stops two threads from both
        // opening it.
        if (cvDatabase == null || labelGraphDbName != modelDownloadConfig.labelGraphDbName) {
            synchronized(this) {
                if (cvDatabase == null || labelGraphDbName != modelDownloadConfig.labelGraphDbName) {
                    // The old handle is closed before it is replaced, so switching configs leaves
                    // no second connection open.
                    cvDatabase?.close()
                    cvDatabase = LabelGraphDatabaseHelper.openCVGraph(context, modelDownloadConfig)
                    // The name is stored even when openCVGraph returns null, but the next call
                    // still retries because the null handle alone passes the test.
                    labelGraphDbName = modelDownloadConfig.labelGraphDbName
                }
            }
        }
        return cvDatabase != null
    }

    /**
     * The parameter holds the user's keyword. With the English flag on, only leading and trailing
     * runs of '.' and ',' are stripped: "..cat," becomes "cat", while "a.b" is unchanged. The flag
     * is read here directly, so stripping follows it even when the standard graph is the one open.
     */
    private fun normalizeKeyword(modelDownloadConfig: String): String {
        val configAbility = SearchAbilityImpl.configAbility
        val isSupportEnglishLabelGraph =
            configAbility?.getBooleanConfig("feature_is_support_english_label_graph", false)
                ?: false
        return if (isSupportEnglishLabelGraph) modelDownloadConfig.replace(punctuationRegex, "") else modelDownloadConfig
    }
    /**
     * The two alternatives are anchored at the start and the end, so punctuation in the middle of
     * a keyword is never touched.
     */
    private val punctuationRegex = Regex("^[.,]+|[.,]+$")
    private const val TAG = "LabelGraphSearchAbility"
    /**
     * Cap on the labels that accurateSearch returns.
     */
    private const val MAX_RECOMMEND_LABEL = 5
    /**
     * Cap on the label names that the fuzzy searches return.
     */
    private const val MAX_FUZZY_RECOMMEND_LABEL = 3

}
