/*
 * Adapts DMPAnalyzer to IDmpAbility. init starts the SDK and records readiness in a companion flag
 * shared by all instances, and each instance mirrors that flag in initialized. addCustomDict
 * builds Time, Festival, Location, Tags and Sensitive keyword sets from a SearchClassifier and the
 * keyword cache, then passes them to DMPAnalyzer.updateCustomDict. addCustomDict does not check
 * initialized.
 */
package com.oplus.gallery.framework.abilities.search.dmp

import android.content.Context
import androidx.annotation.WorkerThread
import com.oplus.andes.photos.kit.search.ability.IDmpAbility
import com.oplus.dmp.sdk.SearchManager
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.search.cache.KeywordCacheManager
import com.oplus.gallery.framework.abilities.search.utils.SearchClassifier

class DmpAbility(context: Context, keywordCacheManager: KeywordCacheManager) : IDmpAbility {
    /**
     * Readable inside the module, but written only by init.
     */
    internal var initialized: Boolean = false
        private set
    private val context: Context = context
    private val keywordCacheManager = keywordCacheManager

    @WorkerThread
    fun init(): Boolean {
        // DMPAnalyzer.init returns true only once per process, so that success is kept
        // process-wide for a later call or a second instance.
        if (DMPAnalyzer.init(context)) {
            sdkReady = true
        }
        // An instance created after another one succeeded still reports true here, because
        // sdkReady is shared.
        initialized = sdkReady
        return initialized
    }

    fun addCustomDict(): Boolean {
        val startTime = System.currentTimeMillis()
        val logTag = "Search.DmpAbility"
        val searchClassifier = SearchClassifier(context)
        val keywordCache = keywordCacheManager.keywordCache
        val customDict = hashMapOf<String, HashSet<String>>()
        // Every category key is assigned a set even when its cache source is null, so all five
        // keys are present, possibly with empty sets.
        customDict[DMPAnalyzer.Category.Time.value] = hashSetOf<String>().also { timeKeywords ->
            timeKeywords.addAll(searchClassifier.dateTimeSelector.getAllChineseDateTimeKeywords())
        }
        customDict[DMPAnalyzer.Category.Festival.value] = hashSetOf<String>().also { festivalKeywords ->
            keywordCache.festivalMap?.let {
                festivalKeywords.addAll(it.keys)
            }
        }
        customDict[DMPAnalyzer.Category.Location.value] = hashSetOf<String>().also { locationKeywords ->
            keywordCache.addressKeywordSet?.let {
                locationKeywords.addAll(it)
            }
        }

        // Flattens every name of every label id into Tags, so names also collected for Sensitive
        // below appear here too.
        customDict[DMPAnalyzer.Category.Tags.value] = hashSetOf<String>().also { tagKeywords ->
            val labelList: Map<Int, List<String>?>? = keywordCache.labelIdToNameMap
            labelList?.let { labels ->
                if(GProperty.DEBUG_SEARCH) {
                    GLog.d(logTag,"[addCustomDict] labelIdToNameMap:$labels")
                    GLog.d(logTag, "[addCustomDict] key:${labels.keys} value:${labels.values}")
                }
                labels.forEach { (_, label) ->
                    label?.let { tagKeywords.addAll(it) }
                }
            }
        }

        customDict[DMPAnalyzer.Category.Sensitive.value] = hashSetOf<String>().also { sensitiveWords ->
            val labelList: Map<Int, List<String>?>? = keywordCache.labelIdToNameMap
            labelList?.forEach { (labelId, strLabels) ->
                if (strLabels != null) {
                    // If any one name of a label is a reject label, all of that label's names are
                    // added; for id 7 with names [a, b] where only a is rejected, both a and b are
                    // added.
                    if (strLabels.any { strLabel -> LabelDictionary.isRejectLabel(strLabel, labelId, false)}) {
                        sensitiveWords.addAll(strLabels)
                    }
                }
            }
        }
        // 将词典筛选的关键词加入Dmp词典
        DMPAnalyzer.updateCustomDict(customDict)
        GLog.d(logTag, "[addCustomDict] costTime:${System.currentTimeMillis() - startTime}")
        // Returns true whenever it finishes; the only failure path is a thrown exception.
        return true
    }

    override fun getSearchManager(): SearchManager = DMPAnalyzer.getSearchManager()

    /**
     * 同步的数据阈值
     */
    override fun dataSyncThreshold(): Float {
        return 0.95f
    }

    companion object {
        /**
         * Volatile so a value set by init on one worker thread is visible to instances used on
         * other threads.
         */
        @Volatile
        private var sdkReady: Boolean = false
    }
}
