/*
 * Wraps the DMP SDK's SearchManager singleton for keyword analysis. init configures a local
 * analyzer once per process, and analyze only works after that. analyze splits a query into terms,
 * puts each word into a Category set chosen by its first tag, and adds time entities and range
 * starts to the Time set. updateCustomDict sends category-to-word sets to the SDK's dictionary
 * manager. mergeCustomDictMap instead edits DictManager's in-memory NER and term dictionaries
 * directly, under a lock on the DictManager class.
 */
package com.oplus.gallery.framework.abilities.search.dmp

import android.content.Context
import com.oplus.dmp.sdk.InitConfig
import com.oplus.dmp.sdk.SearchManager
import com.oplus.dmp.sdk.analyzer.bean.AnalyzedResult
import com.oplus.dmp.sdk.analyzer.local.dict.entity.LocalAnalyzerConfigure
import com.oplus.dmp.sdk.analyzer.local.dict.manager.DictManager
import com.oplus.dmp.sdk.common.exception.ParseException
import com.oplus.gallery.foundation.util.debug.GLog

object DMPAnalyzer {
    /**
     * Volatile so analyze, which is not synchronized, sees the flag that init set on another
     * thread.
     */
    @Volatile
    private var initialized = false

    /**
     * Returns true only on the first successful call in the process. Later calls return false without
     * touching the SDK.
     */
    @Synchronized
    fun init(context: Context): Boolean {
        if (initialized) {
            return false
        }
        val configureBuilder = LocalAnalyzerConfigure.Builder()
        configureBuilder.setAsTermDictUseNerDict(true)
        configureBuilder.setFilterStopWord(false)
        configureBuilder.setCutAll(false)
        val analyzerConfig = configureBuilder.build()
        getSearchManager().init(context, InitConfig(IntArray(1), analyzerConfig))
        getSearchManager().getAnalyzer()
        // Set only after the SDK init call returns, so if that call throws, the flag stays false
        // and a later init tries again.
        initialized = true
        return true
    }

    /**
     * ParseException propagates from the SDK analyzer call.
     */
    @Throws(ParseException::class)
    fun analyze(query: String?, ): MutableMap<Category, MutableSet<String>>? {
        if (!initialized) {
            GLog.w("DMPAnalyzer", "analyze DMP sdk need init!")
            return null
        }
        // A null or empty query returns null, the same result as an uninitialized analyzer, so
        // callers cannot tell the two apart.
        if (query.isNullOrEmpty()) {
            return null
        }
        val categoryMap = mutableMapOf<Category,  MutableSet<String>>()
        val analyzerResult = getSearchManager().getAnalyzer().analyze(query) ?: return null
        val queryAnalyzeResult: AnalyzedResult.AnalyzedQuery = analyzerResult.originalQueryAnalyzeResult
        val analyzedTerms = queryAnalyzeResult.getAnalyzedTerms()
        val timeNerInfos = queryAnalyzeResult.getTimeNerInfos()
        if (!analyzedTerms.isNullOrEmpty()) {
            for (term in analyzedTerms) {
                val word: String = term.word
                // Only the first tag counts; a term with no tags, or with an unmatched tag such as
                // "sensitive", falls to Word.
                val tag = term.tags.firstOrNull()
                val category = when (tag) {
                    Category.Time.value -> Category.Time
                    Category.Festival.value -> Category.Festival
                    Category.Location.value -> Category.Location
                    Category.Tags.value -> Category.Tags
                    else -> Category.Word
                }
                // Sets drop repeated words within a category, but one word can still appear under
                // several categories.
                categoryMap.getOrPut(category){ mutableSetOf() }.add(word)
            }
        }
        if (!timeNerInfos.isNullOrEmpty()) {
            val category = Category.Time
            // The Time set is created even if no entity is added below, so Time may map to an
            // empty set.
            val timeKeywords: MutableSet<String> = categoryMap.getOrPut(category) { mutableSetOf() }
            for (timeEntity in timeNerInfos) {
                for (timeInfo in timeEntity.timeNerInfos) {
                    val entity: String? = timeInfo.entity
                    if (!entity.isNullOrEmpty()) {
                        timeKeywords.add(entity)
                    }
                    // Only the start of each range is added, as a string; a monthRange starting at
                    // 3 adds "3".
                    timeInfo.yearRange?.also { timeKeywords.add(it.first.toString()) }
                    timeInfo.monthRange?.also { timeKeywords.add((it.first.toString())) }
                    timeInfo.dayRange?.also { timeKeywords.add(it.first.toString()) }
                }
            }
        }

        return categoryMap
    }

    /**
     * Keys and values are filled in the same iteration, so keys[i] pairs with values[i] for
     * updateDict.
     */
    internal fun updateCustomDict(categoryMap: Map<String, HashSet<String>>) {
        val keys = ArrayList<String>()
        val values = ArrayList<HashSet<String>>()
        for ((category, words) in categoryMap) {
            keys.add(category)
            values.add(words)
        }
        getSearchManager().getDmpDictManager().updateDict(keys, values)
    }

    internal fun mergeCustomDictMap(categoryMap: Map<String, HashSet<String>>) {
        // Locking on the class object serializes this merge with any other code that synchronizes
        // on DictManager.
        synchronized(DictManager::class.java) {
            val dictManager = DictManager.getInstance()
            // Returns without changes if any of the three dictionaries is not loaded.
            val currentMap = dictManager.nonTimeNerDict ?: return
            val termEntity = dictManager.simpleTermDictEntity ?: return
            val currentTerms = termEntity.termDict ?: return
            var maxTermLength = termEntity.maxLength
            // 合并现有NER词典与自定义词典，按词归类
            val currentWordMap = hashMapOf<String, HashSet<String>>()
            currentMap.forEach { (word, category) ->
                currentWordMap.getOrPut(word) { hashSetOf() }.addAll(category)
            }
            categoryMap.forEach { (category, words) ->
                words.forEach { word ->
                    currentWordMap.getOrPut(word) { hashSetOf() }.add(category)
                }
            }
            // The NER map is cleared and rebuilt from the merged map, so category order afterwards
            // follows HashSet order.
            currentMap.clear()
            currentWordMap.forEach { (word, categories) ->
                currentMap[word] = categories.toList()
                currentTerms.add(word)
                // Keeps maxLength at least the longest merged word; with maxLength 4 and a
                // 6-character word it becomes 6.
                maxTermLength = word.length.coerceAtLeast(maxTermLength)
            }
            termEntity.maxLength = maxTermLength
        }
    }

    internal fun getSearchManager(): SearchManager  = SearchManager.getInstance()

    /**
     * The value strings are matched against term tags in analyze and used as custom dictionary
     * keys in DmpAbility.
     */
    enum class Category(val value: String) {
        Word("word"),
        Time("time"),
        Festival("festival"),
        Location("location"),
        Tags("tags"),
        Sensitive("sensitive")
    }
}
