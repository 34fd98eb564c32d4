/*
 * Backs up and restores rows of the senior_media table as an override set for BaseAIBRComponent.
 * Rows are read with querySelect, ordered by _data, and each becomes a SeniorBRData; on restore a
 * JSON array of those records is parsed and grouped by their _data path.
 */
package com.oplus.gallery.phoneclonepage.br.ai

import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.google.gson.reflect.TypeToken
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.phoneclonepage.br.bean.BaseAIBRData
import com.oplus.gallery.phoneclonepage.br.bean.SeniorBRData

class SeniorMediaBRComponent(scannerResultMap: MutableMap<String, Uri>) : BaseAIBRComponent(scannerResultMap) {
    companion object {
        const val TABLE_TYPE = 24
    }

    override val tag = "SeniorBRComponent"

    public override val brFolder = "/Gallery/SeniorMedia/"

    override val tableType = TABLE_TYPE

    override val mainKey: String = "_data"

    override fun getComponentVersion(context: Context) = 1

    override val querySelect = " SELECT  *  FROM senior_media ORDER BY _data"

    /**
     * The return inside apply leaves getDataByCursor with null when updateFieldByFile fails for
     * the row's path, so that row is dropped.
     */
    override fun getDataByCursor(cursor: Cursor): BaseAIBRData? {
        return SeniorBRData().apply {
            initByCursor(cursor)
            if (!updateFieldByFile(data)) {
                return null
            }
        }
    }

    override fun parseDataList(
        jsonStr: String,
        existSet: HashSet<String>
    ): Map<String, List<BaseAIBRData>> {
        val listType = object : TypeToken<List<SeniorBRData>>() {}.type
        val backupDataList = JsonUtil.fromJson<List<SeniorBRData>>(jsonStr, listType)
        GLog.d(tag, 3, "parseDataList $brFolder ${backupDataList.size}")
        // LinkedHashMap keeps paths in the order first seen in the JSON.
        val dataMap = LinkedHashMap<String, MutableList<SeniorBRData>>()
        // Records with a null or empty path are skipped; records passing needInsert against
        // existSet are appended under their path, so two records with path /a give one entry /a
        // mapped to both, in order.
        backupDataList.forEach { data ->
            data.mainValue = data.data
            data.mainValue?.let { mainValue ->
                if (mainValue.isEmpty()) return@forEach
                if (needInsert(data, existSet)) {
                    if (dataMap.containsKey(mainValue)) {
                        val valueList = dataMap[mainValue]
                        valueList?.add(data)
                    } else {
                        dataMap[mainValue] = mutableListOf(data)
                    }
                }
            }
        }
        return dataMap
    }
}
