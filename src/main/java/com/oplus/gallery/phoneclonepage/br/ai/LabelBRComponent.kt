/*
 * Backs up and restores object-label scan rows from the scan_label table, ordered by file path, as
 * LabelBRData records. getDataByCursor builds records from table rows. parseDataList turns a JSON
 * array back into records grouped by path. Filtering relies on the inherited needInsert, since
 * this class does not override it.
 */
package com.oplus.gallery.phoneclonepage.br.ai

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.phoneclonepage.br.bean.BaseAIBRData
import com.oplus.gallery.phoneclonepage.br.bean.LabelBRData

/**
 * 物体识别备份恢复组件
 */
class LabelBRComponent(scannerResultMap: MutableMap<String, Uri>) :
    BaseAIBRComponent(scannerResultMap) {
    companion object {
        const val LABEL_COMPONENT_VERSION = 1

        const val BR_FOLDER_LABEL = "/Gallery/Labels/"
    }

    override val tag: String = "LabelBRComponent"
    override val brFolder: String = BR_FOLDER_LABEL

    override val tableType: Int = 10
    override val querySelect = " SELECT  *  FROM scan_label ORDER BY _data"
    override val mainKey: String = "_data"

    /**
     * Returns the row's record only when updateFieldByFile accepts its data path; otherwise
     * returns null.
     */
    override fun getDataByCursor(cursor: Cursor): BaseAIBRData? {
        val labelData = LabelBRData()
        labelData.initByCursor(cursor)
        if (labelData.updateFieldByFile(labelData.data)) {
            return labelData
        }
        return null
    }

    override fun parseDataList(
        jsonStr: String,
        existSet: HashSet<String>
    ): MutableMap<String, MutableList<BaseAIBRData>> {
        // The TypeToken keeps the list element type for Gson; a null parse result gives an empty
        // map.
        val type = object : TypeToken<List<LabelBRData>>() {}.type
        val aiDataList: List<LabelBRData>? = JsonUtil.fromJson(jsonStr, type)
        val map = LinkedHashMap<String, MutableList<BaseAIBRData>>()
        aiDataList?.let {
            for (aiData in aiDataList) {
                // The data path becomes the key. Records with an empty path or rejected by
                // needInsert are dropped, and records with the same path share one list in the
                // LinkedHashMap, kept in input order.
                aiData.mainValue = aiData.data
                if (!TextUtils.isEmpty(aiData.mainValue) && needInsert(aiData, existSet)) {
                    if (map.containsKey(aiData.mainValue)) {
                        map[aiData.mainValue]!!.add(aiData)
                    } else {
                        map[aiData.mainValue!!] = mutableListOf(aiData)
                    }
                }
            }
        }
        // Logs how many records were parsed and how many distinct paths remain.
        GLog.d(
            tag,
            3, LogTextBuilderUtils.newLogBuilder("parseAIBRDataList ").append(brFolder)
                .append(' ').append(aiDataList?.size)
                .append("->").append(map.size).toString()
        )
        return map
    }

    /**
     * Returns version 1 whatever the context.
     */
    override fun getComponentVersion(context: Context): Int {
        return LABEL_COMPONENT_VERSION
    }
}
