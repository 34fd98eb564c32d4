/*
 * Handles rows of ocr_pages, read in _data order, in the same way as the other components:
 * getDataByCursor reads outgoing rows, and parseDataList groups incoming JSON entries by their
 * _data path. No id remapping is applied.
 */
package com.oplus.gallery.phoneclonepage.br.ai

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.phoneclonepage.br.bean.BaseAIBRData
import com.oplus.gallery.phoneclonepage.br.bean.OcrBRData

class OcrBRComponent(scannerResultMap: MutableMap<String, Uri>) : BaseAIBRComponent(scannerResultMap) {
    override val tag = "OcrBRComponent"
    override val brFolder = BR_FOLDER_OCR
    override val tableType: Int = 15
    override val querySelect = " SELECT  *  FROM ocr_pages ORDER BY _data"
    override val mainKey = "_data"

    override fun getDataByCursor(cursor: Cursor): BaseAIBRData? {
        val ocrBRData = OcrBRData()
        ocrBRData.initByCursor(cursor)
        // The cursor row is returned only if updateFieldByFile succeeds for its data path;
        // otherwise it yields null.
        if (ocrBRData.updateFieldByFile(ocrBRData.data)) {
            return ocrBRData
        }
        return null
    }

    @Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
    override fun parseDataList(jsonStr: String, existSet: HashSet<String>): Map<String, MutableList<BaseAIBRData>> {
        val listType = object : TypeToken<List<OcrBRData>>() {}.type
        // The decoded list is used directly, so its size is logged before any filtering.
        val dataList: MutableList<OcrBRData> = JsonUtil.fromJson(jsonStr, listType)
        GLog.d("OcrBRComponent", 3,"parseAIBRDataList ${brFolder} ${dataList.size}")
        val dataMap: LinkedHashMap<String, MutableList<BaseAIBRData>> = LinkedHashMap()
        dataList.forEach {
            // For example, entries with paths /a.jpg, /a.jpg and /b.jpg give {/a.jpg: [first,
            // second], /b.jpg: [third]}, provided needInsert accepts each one.
            it.mainValue = it.data
            if (!TextUtils.isEmpty(it.mainValue) && needInsert(it, existSet)) {
                if (dataMap.containsKey(it.mainValue)) {
                    dataMap[it.mainValue]!!.add(it)
                } else {
                    dataMap[it.mainValue!!] = mutableListOf(it)
                }
            }
        }
        return dataMap
    }

    override fun getComponentVersion(context: Context): Int {
        // This version number comes from the companion constant, unlike the literal 1 used by the
        // other components.
        return ORC_COMPONENT_VERSION
    }

    companion object {
        const val ORC_COMPONENT_VERSION: Int = 1
        const val BR_FOLDER_OCR: String = "/Gallery/Ocr/"
    }
}
