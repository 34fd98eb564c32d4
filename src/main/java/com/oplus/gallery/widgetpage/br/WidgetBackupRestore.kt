/*
 * Turns widget rows into a JSON backup and merges such a backup into the local tables. backup
 * writes two arrays: widget_set from table type 25 and widget_display_list from table type 26.
 * restore reads both keys and handles them in that order, upserting widget rows by widget_code.
 * Display-list rows are grouped by list id: the recommended list is inserted whole. Each custom
 * list gets only the paths it lacks that exist in table type 0 or are returned by the media sync
 * call, trimmed so the list holds at most 50.
 */
package com.oplus.gallery.widgetpage.br

import android.content.ContentValues
import com.oplus.aiunit.vision.createQueryBuilder
import com.oplus.aiunit.vision.contentValuesOf
import com.oplus.aiunit.vision.buildUpdateReq
import com.oplus.aiunit.vision.newBulkInsertBuilder
import com.oplus.aiunit.vision.widgetModeJsonReader
import com.oplus.aiunit.vision.widgetDisplayJsonReader
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.FilePathsConvert
import com.oplus.gallery.foundation.dbaccess.convert.StringSetConvert
import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.min

class WidgetBackupRestore {
    companion object {
        private const val TAG = "WidgetBackupRestore"

        private const val WIDGET_SET_KEY = "widget_set"

        private const val WIDGET_DISPLAY_LIST_KEY = "widget_display_list"
    }

    fun backup(): String {
        val root = JSONObject()
        // No where clause, so every row of table type 25 is exported.
        val widgetSetArray = createQueryBuilder<JSONArray>(0, 25)
            .setConvert(widgetModeJsonReader)
            .build().exec()
        root.put(WIDGET_SET_KEY, widgetSetArray)
        // Keeps custom-list rows not marked invalid = 1, plus any row with invalid = 2. For
        // example, a recommended row with invalid 2 is kept, while a custom row with invalid 1 is
        // dropped. Rows come out in _id order, which restore keeps within each list.
        val widgetDisplayListArray = QueryReq.Builder<JSONArray>()
            .setDaoType(0)
            .setTableType(26)
            .setWhere("((display_list_id != 'recommended') AND (invalid != 1)) OR (invalid = 2)")
            .setOrderBy("_id ASC")
            .setConvert(widgetDisplayJsonReader)
            .build().exec()
        root.put(WIDGET_DISPLAY_LIST_KEY, widgetDisplayListArray)
        return root.toString()
    }

    fun restore(json: String): Boolean {
        // An empty backup counts as success and writes nothing.
        if (json.isEmpty()) {
            GLog.d(TAG, "restore, no data to restore, skip")
            return true
        }
        // A missing key or field throws and is reported as false; widget-set writes that already
        // ran before a later failure are not undone here.
        try {
            val root = JSONObject(json)
            val widgetSetArray = root.getJSONArray(WIDGET_SET_KEY)
            restoreWidgetSet(widgetSetArray)
            val widgetDisplayListArray = root.getJSONArray(WIDGET_DISPLAY_LIST_KEY)
            restoreWidgetDisplayList(widgetDisplayListArray)
            return true
        } catch (e: Throwable) {
            GLog.e(TAG, "restore: failed ", e)
            return false
        }
    }

    private fun restoreWidgetSet(widgetSetArray: JSONArray) {
        // Keyed by widget_code, so if a code repeats in the backup, its last entry wins.
        val widgetCodeToValues = mutableMapOf<String, ContentValues>()
        for (i in 0 until widgetSetArray.length()) {
            val item = widgetSetArray.getJSONObject(i)
            val widgetCode = item.getString("widget_code")
            val values = contentValuesOf("widget_code", widgetCode)
            values.put("mode", item.getInt("mode"))
            // last_display_data is optional, while mode and dirty are read with getInt and abort
            // the restore when absent.
            values.put("last_display_data", item.optString("last_display_data"))
            values.put("dirty", item.getInt("dirty"))
            widgetCodeToValues[widgetCode] = values
        }
        if (widgetCodeToValues.isEmpty()) {
            GLog.d(TAG, "restoreWidgetSet: no restore data")
            return
        }
        val insertReqList = mutableListOf<ContentValues>()
        val updateReqList = mutableListOf<UpdateReq>()
        // Local codes decide the path: a code already present is updated, and any other is
        // inserted.
        val localWidgetCodeSet = createQueryBuilder<Set<String>>(0, 25)
            .setProjection(arrayOf("widget_code"))
            .setConvert(StringSetConvert())
            .build().exec()
        widgetCodeToValues.forEach { (widgetCode, values) ->
            if (widgetCode in localWidgetCodeSet) {
                // The update sets mode, last_display_data and dirty, and widget_code itself, on
                // the row matching the code.
                updateReqList.add(
                    buildUpdateReq(0, 25, "widget_code = ?")
                        .setWhareArgs(arrayOf(widgetCode))
                        .setConvert { values }
                        .build()
                )
            } else {
                insertReqList.add(values)
            }
        }
        val insertCount = if (insertReqList.isNotEmpty()) {
            newBulkInsertBuilder(0, 25)
                .setConvert { insertReqList.toTypedArray() }.build().exec()
        } else 0
        val updateCount = if (updateReqList.isNotEmpty()) {
            // All updates go in one batch request; the logged count is the number of results the
            // batch returns.
            BatchReq.Builder()
                .setDaoType(0)
                .addDataReqs(updateReqList)
                .build().exec().size
        } else 0
        GLog.d(TAG, "restoreWidgetSet: restore=${widgetSetArray.length()},insertCount=$insertCount,updateCount=$updateCount")
    }

    private fun restoreWidgetDisplayList(widgetDisplayListArray: JSONArray) {
        // Grouping follows array order, so each list keeps the backup's _id order.
        val valuesGroupByDisplayListId = mutableMapOf<String, MutableList<ContentValues>>()
        for (i in 0 until widgetDisplayListArray.length()) {
            val item = widgetDisplayListArray.getJSONObject(i)
            val values = ContentValues()
            values.put("_data", item.getString("_data"))
            values.put("display_list_id", item.getString("display_list_id"))
            values.put("invalid", item.getInt("invalid"))
            val displayListId = values.getAsString("display_list_id")
            valuesGroupByDisplayListId.computeIfAbsent(displayListId) { mutableListOf() }.add(values)
        }
        val insertReqList = mutableListOf<ContentValues>()
        valuesGroupByDisplayListId.forEach { (displayListId, restoreValuesList) ->
            // 处理推荐列表，直接全量插入
            if (displayListId == "recommended") {
                insertReqList.addAll(restoreValuesList)
                return@forEach
            }
            // 处理自定义列表，这里由于自定义列表数量最大为50，数量在合理范围内，直接在内存做每一个值的比对
            // 获取本地已有的数据
            val localFilePathSet = createQueryBuilder<ArrayList<String>>(0, 26)
                .setProjection(arrayOf("_data"))
                .setWhere("display_list_id = ?")
                .setWhereArgs(arrayOf(displayListId))
                .setConvert(FilePathsConvert())
                .build().exec().toSet()
            // 待插入的数据为，还原文件中的数据-本地已有的数据
            val expectedInsertFilePathMap = mutableMapOf<String, ContentValues>()
            // A path already in the local list is skipped; if a path repeats in the backup, the
            // later entry replaces the earlier one.
            restoreValuesList.forEach { values ->
                val filePath = values.getAsString("_data")
                if (filePath !in localFilePathSet) {
                    expectedInsertFilePathMap[filePath] = values
                }
            }

            // 过滤掉本地不存在的数据
            val filterInsertValuesList = if (expectedInsertFilePathMap.isEmpty()) {
                emptyList()
            } else {
                val filterInsertValuesSet = mutableSetOf<ContentValues>()
                // Checks which candidate paths exist in table type 0, with one IN placeholder per
                // path.
                val insertFilePathListInLocalGallery = createQueryBuilder<ArrayList<String>>(0, 0)
                    .setProjection(arrayOf("_data"))
                    .setWhere(DatabaseUtils.getWhereQueryIn("_data", expectedInsertFilePathMap.size))
                    .setWhereArgs(expectedInsertFilePathMap.keys.toTypedArray())
                    .setConvert(FilePathsConvert())
                    .build().exec()
                insertFilePathListInLocalGallery.forEach {
                    // Removing a found path from the map leaves the map holding only paths not yet
                    // known locally.
                    expectedInsertFilePathMap.remove(it)?.let { values ->
                        filterInsertValuesSet.add(values)
                    }
                }
                // Those remaining paths are handed to the media sync call; any it returns are
                // accepted too, and a null result adds none.
                val insertedFilePathList = ApiDmManager.getMediaDBSyncDM().executeFilePathSync(expectedInsertFilePathMap.keys.toTypedArray())
                insertedFilePathList?.forEach {
                    expectedInsertFilePathMap[it]?.let { values ->
                        filterInsertValuesSet.add(values)
                    }
                }
                val filterList = mutableListOf<ContentValues>()
                // Rebuilt from restoreValuesList so accepted rows keep backup order rather than
                // set order.
                restoreValuesList.forEach {
                    if (it in filterInsertValuesSet) {
                        filterList.add(it)
                    }
                }
                // Room left is 50 minus the local count. With 45 local paths and 10 accepted rows,
                // only the first 5 are kept; with 50 local paths, none are.
                filterList.subList(0, min(filterList.size, 50 - localFilePathSet.size)) // 要确保插入后数量不超过上限
            }

            insertReqList.addAll(filterInsertValuesList)
        }

        // Rows for every list, recommended included, go into table type 26 in a single bulk
        // insert.
        if (insertReqList.isNotEmpty()) {
            val insertCount = newBulkInsertBuilder(0, 26)
                .setConvert { insertReqList.toTypedArray() }.build().exec()
            GLog.d(TAG, "restoreWidgetDisplayList: new=${widgetDisplayListArray.length()} insertCount=$insertCount")
        } else {
            GLog.d(TAG, "restoreWidgetDisplayList: no new data")
        }
    }

}
