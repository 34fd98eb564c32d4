/*
 * Loads the English label dictionary. It marks English loading in LabelDictionary before handing
 * off to the base loader. It picks an en_us.dic file from the offered names unless the base
 * default is already English, in which case it returns null.
 */
package com.oplus.gallery.business_lib.model.search.cloud

import android.content.Context
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary
import com.oplus.gallery.business_lib.model.data.label.bean.LabelWord
import com.oplus.gallery.business_lib.model.data.label.structure.GenericTrie
import com.oplus.gallery.foundation.util.debug.GLog

class EnglishLabelCloudParser : LabelCloudParser() {
    companion object {
        private const val TAG = "LDic_EnglishLabelCloudParser"
    }

    override fun getTag(): String {
        return EnglishLabelCloudParser.TAG
    }

    override fun isFollowSysLanguage(): Boolean {
        return false
    }

    override fun load(context: Context): GenericTrie<LabelWord>? {
        //英文词典开始加载，设置标志位
        LabelDictionary.setEnglishDictionaryLoading()
        return super.load(context)
    }

    override fun getDefaultLabelListDicFileName(context: Context, dictNames: Array<String>): String? {
        //先判断默认词典，如果是英文，那么直接返回null
        val defaultDicName = super.getDefaultLabelListDicFileName(context, dictNames)
        // A default whose name contains en_us.dic yields null instead of the English file name.
        if (defaultDicName != null && defaultDicName.contains("en_us.dic")) {
            GLog.d(getTag(), "getDefaultLabelListDicFileName default is english, return null")
            return null
        }
        // Example: names ["zh_cn.dic", "en_us.dic"] with a Chinese default return "en_us.dic". The
        // first name ending with it wins, and null follows if no name does.
        for (dicName in dictNames) {
            if (dicName.endsWith("en_us.dic")) {
                GLog.d(getTag(), "getDefaultLabelListDicFileName, find default dict : en_us.dic")
                return dicName
            }
        }
        return null
    }
}
