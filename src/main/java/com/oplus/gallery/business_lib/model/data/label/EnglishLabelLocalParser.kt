/*
 * Loads the English label dictionary through the LabelLocalParser base, fixed to the US locale
 * whatever the system language is. load marks the English dictionary as loading before delegating,
 * file selection looks for a name ending in en_us.dic, and label names come from string resources
 * read through a US-English configuration context created once and cached.
 */
package com.oplus.gallery.business_lib.model.data.label

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import com.oplus.gallery.business_lib.model.data.label.bean.LabelWord
import com.oplus.gallery.business_lib.model.data.label.structure.GenericTrie
import com.oplus.gallery.foundation.util.debug.GLog
import java.util.Locale

/**
 * 英文本地词典解析类
 */
class EnglishLabelLocalParser : LabelLocalParser() {
    override fun load(context: Context): GenericTrie<LabelWord>? {
        LabelDictionary.setEnglishDictionaryLoading()
        return super.load(context)
    }
    companion object {
        private const val TAG = "EnglishLabelLocalParser"
    }

    override fun isFollowSysLanguage(): Boolean = false

    override fun getLangRegion(context: Context): String {
        return getLangRegion(Locale.US)
    }

    override fun getTag(): String = "LDic_EnglishLabelLocalParser"

    private var englishContext: Context? = null

    override fun getDefaultLabelListDicFileName(context: Context, dictNames: Array<String>): String? {
        val defaultDict: String? = super.getDefaultLabelListDicFileName(context, dictNames)
        // If the base default is already the English file, null is returned; otherwise the first
        // name ending in en_us.dic is returned, e.g. base default zh_cn.dic with names [zh_cn.dic,
        // x_en_us.dic] gives x_en_us.dic.
        if (defaultDict?.contains("en_us.dic") == true) {
            GLog.d(tag, "getDefaultLabelListDicFileName default is english, return null")
            return null
        } else {
            dictNames.forEach {
                if (it.endsWith("en_us.dic")) {
                    GLog.d(tag, "getDefaultLabelListDicFileName english find dict :$it")
                    return it
                }
            }
        }
        return null
    }

    override fun getMultilingualName(context: Context, defaultName: String, id: Int): String =
        try {
            // For id 12 the resource looked up is common_image_label_12; getIdentifier gives 0
            // when it is absent, so the default name is kept.
            val resLabelId = context.resources.getIdentifier("common_image_label_$id", "string", context.packageName)
            if (resLabelId > 0) {
                getEnglishString(context, resLabelId)
            } else {
                defaultName
            }
        } catch (e: Resources.NotFoundException) {
            defaultName
        }

    private fun getEnglishString(context: Context, resId: Int): String {
        // The English context is built once from the first caller's configuration and reused for
        // all later calls.
        if (englishContext == null) {
            englishContext = context.createConfigurationContext(
                Configuration(context.resources.configuration).apply { setLocale(Locale.US) }
            )
        }
        // An empty string is returned and logged if the context or its resources are unavailable.
        return englishContext?.resources?.getString(resId) ?: run {
            GLog.e(TAG) { "getEnglishString resId:$resId error, englishContext:$englishContext" }
            ""
        }
    }
}
