/*
 * Turns rows of memories_setmap into MemorySetMapBRData objects and JSON lists of them back into
 * grouped entries. Going out, each non-recycled row is read through getDataByCursor. Coming in,
 * parseDataList first rewrites each entry's setId through setIdMap, then keys the entry by its
 * data path.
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
import com.oplus.gallery.phoneclonepage.br.bean.MemorySetMapBRData

/**
 * setIdMap maps old set ids to new ones. When it is null, set ids are kept as they are. When it is
 * non-null, any entry whose id is not a key is dropped.
 */
class MemorySetMapBRComponent(val setIdMap: HashMap<Long, Long>?, scannerResultMap: MutableMap<String, Uri>) :
    BaseAIBRComponent(scannerResultMap) {
    override val tag = "MemorySetMapBRComponent"
    override val brFolder = BR_FOLDER_MEMORY_SET_MAP
    override val tableType = 4
    override val querySelect = " SELECT  *  FROM memories_setmap WHERE is_recycled = 0 "
    override val mainKey = "_data"

    override fun getDataByCursor(cursor: Cursor): BaseAIBRData? {
        val setData = MemorySetMapBRData()
        setData.initByCursor(cursor)
        // A row is kept only when updateFieldByFile accepts its own data path; otherwise the
        // cursor row yields null.
        if (setData.updateFieldByFile(setData.data)) {
            return setData
        }
        return null
    }

    @Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
    override fun parseDataList(jsonStr: String, existSet: HashSet<String>): Map<String, MutableList<BaseAIBRData>> {
        val listType = object : TypeToken<List<MemorySetMapBRData>>() {}.type
        // A null result from fromJson skips the loop, so the method returns an empty map.
        val dataList: List<MemorySetMapBRData>? = JsonUtil.fromJson(jsonStr, listType)
        val dataMap: LinkedHashMap<String, MutableList<BaseAIBRData>> = LinkedHashMap()
        dataList?.forEach {
            if (setIdMap != null) {
                // With setIdMap {7→12}, an entry with setId 7 gets setId 12, while an entry with
                // setId 9 is skipped entirely. The mapped Long is narrowed back to Int.
                if (setIdMap.containsKey(it.setId?.toLong())) {
                    it.setId = setIdMap[it.setId?.toLong()]?.toInt()
                } else {
                    return@forEach
                }
            }
            it.mainValue = it.data
            // Entries with an empty path, or ones needInsert rejects against existSet, are left
            // out of the map.
            if (!TextUtils.isEmpty(it.mainValue) && needInsert(it, existSet)) {
                // Entries that share a path go into one list, and the LinkedHashMap keeps paths in
                // first-seen order.
                if (dataMap.containsKey(it.mainValue)) {
                    dataMap[it.mainValue]!!.add(it)
                } else {
                    dataMap[it.mainValue!!] = mutableListOf(it)
                }
            }
        }

        // Logs the decoded count against the number of distinct paths kept.
        GLog.d("MemorySetMapBRComponent", 3,"parseDataList ${dataList?.size}->${dataMap.size}")
        return dataMap
    }

    override fun getComponentVersion(context: Context): Int {
        return 1
    }

    companion object {
        const val BR_FOLDER_MEMORY_SET_MAP: String = "/Gallery/MemorySetMaps/"
    }
}
