/*
 * Groups the keyword helpers used by the search code: a location filter and a date-time selector
 * built from the given context, a locale-dependent match test, and a keyword splitter. classify
 * stores its split words in normalizedKeywords. Until classify runs, reading normalizedKeywords
 * gives an empty array. Date-time lookups are delegated to DateTimeSelector, which gets its
 * keyword cache through setKeywordCache.
 */
package com.oplus.gallery.framework.abilities.search.utils

import android.content.Context
import android.text.TextUtils
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import com.oplus.gallery.framework.abilities.search.cache.KeywordCache
import com.oplus.gallery.framework.abilities.search.datetime.DateTimeSelector
import com.oplus.gallery.framework.abilities.search.entry.ShootDateTime
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Classify input keyword(s).
 */
class SearchClassifier(context: Context?) {

    val locationFilter: LocationFilter
    /**
     * The getter returns a copy of the stored array, so callers cannot change it; a null array is
     * read as empty.
     */
    var normalizedKeywords: Array<String>? = null
        get() = field?.clone() ?: emptyArray()
    @JvmField
    val dateTimeSelector: DateTimeSelector
    /**
     * The locale is read once, from the global context rather than the constructor argument.
     */
    private val isChinese: Boolean = LocaleUtils.isChinese(ContextGetter.context)

    init {
        locationFilter = LocationFilter(context)
        dateTimeSelector = DateTimeSelector(context)
    }

    /**
     * Tests whether "also" occurs inside "original" in a Chinese locale and whether it is a prefix
     * otherwise: "if" matches "gif" only in Chinese. A null "also" throws.
     */
    fun contains(original: String, also: String?): Boolean {
        return if (isChinese) {
            original.contains(also!!)
        } else {
            original.startsWith(also!!)
        }
    }

    fun equals(original: String, also: String?): Boolean {
        return original.equals(also, true)
    }

    //handle keyword, separate words
    fun classify(keywords: String, searchFlag: Int) {
        // For these flags the keyword stays whole, and for locales outside mainland China no split
        // is done either.
        normalizedKeywords = when (searchFlag) {
            8,
            16,
            32,
            128 -> {
                arrayOf(keywords)
            }

            else -> {
                //特殊处理华语，把处理后的词也加到列表里面
                if (LocaleUtils.isChinaMainland(ContextGetter.context)) {
                    //处理keyword，分词 "深圳 夕阳"
                    val regex = "\\s+".toRegex()
                    // "Shenzhen sunset beach" splits into three tokens and gives [Shenzhen,
                    // "sunset beach"]. Leading whitespace yields an empty first token, so "
                    // sunset" gives only ["sunset"] as the model.
                    val splitsArray: Array<String> =
                        regex.split(keywords, 0).toTypedArray()
                    val splitsList = ArrayList<String>()
                    if (splitsArray.isNotEmpty()) {
                        for (string in splitsArray) {
                            if (!splitsList.contains(string)) {
                                splitsList.add(string)
                            }
                        }
                        //如果最终的词没有包含最预处理keyword，则将其加入搜索列表
                        if (!splitsList.contains(keywords) && !keywords.contains(" ")) {
                            splitsList.add(keywords)
                        }
                    }
                    val placeBuffer = StringBuffer()
                    val modelBuffer = StringBuffer()
                    if (splitsList.size > 0) {
                        placeBuffer.append(splitsList[0])
                        splitsList.removeAt(0)
                    }
                    val size: Int = splitsList.size
                    for (i in 0 until size) {
                        modelBuffer.append(splitsList[i]).append(" ")
                    }
                    // Removes the space left after the last model word.
                    val index = modelBuffer.lastIndexOf(" ")
                    if (index != -1) {
                        modelBuffer.deleteCharAt(index)
                    }

                    splitsList.clear() //删除旧的keyword
                    val place = placeBuffer.toString()
                    if (!TextUtils.isEmpty(place)) {
                        splitsList.add(place)
                    }
                    val model = modelBuffer.toString()
                    if (!TextUtils.isEmpty(model)) {
                        splitsList.add(model)
                    }
                    // The result holds at most two entries: the first token as the place, then the
                    // other tokens joined by single spaces.
                    splitsList.toTypedArray()
                } else {
                    arrayOf(keywords)
                }
            }
        }
    }

    fun setKeywordCache(keywordCache: KeywordCache?) {
        dateTimeSelector.setKeywordCache(keywordCache)
    }

    fun getShootDateTime(keyword: String?): ShootDateTime? {
        return dateTimeSelector.getShootDateTimeFromSelector(keyword)
    }

    fun completeDateTime(keyword: String?): Set<String> {
        return dateTimeSelector.completeDateTimeFromSelector(keyword)
    }
}
