/*
 * Handles local_media rows. Outgoing rows come from getDataByCursor. Incoming JSON entries are
 * grouped by _data path without consulting existSet. syncToLocalDB is overridden: it first reads
 * existing rows whose quality_version or crop_rect_version is missing or not positive, keyed by
 * _data. It then builds one UpdateReq per incoming item, matched on _data, with values from
 * getContentValuesByExist against that map. All updates run as a single batch. The lookup must
 * finish before the updates are built, because each item's values depend on it.
 */
package com.oplus.gallery.phoneclonepage.br.ai

import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.google.gson.reflect.TypeToken
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.DataAccess
import com.oplus.gallery.foundation.dbaccess.bean.BatchResult
import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.phoneclonepage.br.bean.BaseAIBRData
import com.oplus.gallery.phoneclonepage.br.bean.PickedBRData

class PickedBRComponent(scannerResultMap: MutableMap<String, Uri>) : BaseAIBRComponent(scannerResultMap) {
    override val tag = "PickedBRComponent"
    override val brFolder = "/Gallery/Picked/"
    /**
     * The same table type is passed to both the lookup query and the update requests in
     * syncToLocalDB.
     */
    override val tableType: Int
        get() = 0
    override val querySelect = " SELECT  *  FROM local_media ORDER BY _data"
    override val mainKey = "_data"

    override fun getDataByCursor(cursor: Cursor): BaseAIBRData? {
        val pickedData = PickedBRData()
        pickedData.initByCursor(cursor)
        if (pickedData.updateFieldByFile(pickedData.data)) {
            return pickedData
        }
        return null
    }

    @Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
    override fun parseDataList(jsonStr: String, existSet: HashSet<String>): Map<String, MutableList<BaseAIBRData>> {
        val listType = object : TypeToken<List<PickedBRData>>() {}.type
        val dataList: MutableList<PickedBRData> = JsonUtil.fromJson(jsonStr, listType)
        GLog.d("PickedBRComponent", 3,"parseDataList ${brFolder} ${dataList.size}")
        val dataMap: LinkedHashMap<String, MutableList<BaseAIBRData>> = LinkedHashMap()
        dataList.forEach {
            it.mainValue = it.data
            // Only entries with a null or empty path are skipped here. There is no needInsert
            // filtering, so every other entry is grouped.
            if (it.mainValue.isNullOrEmpty()) {
                return@forEach
            }
            if (dataMap.containsKey(it.mainValue)) {
                dataMap[it.mainValue]?.add(it)
            } else {
                it.mainValue?.let { mainValue -> dataMap[mainValue] = mutableListOf(it) }
            }
        }
        return dataMap
    }

    override fun getComponentVersion(context: Context): Int {
        return 1
    }

    override fun syncToLocalDB(list: List<BaseAIBRData>): Array<BatchResult> {
        val operations: MutableList<UpdateReq> = ArrayList()
        // Maps each _data path to a PickedBRData holding the values that the row already has in
        // the database.
        val exitMainValueMap: HashMap<String, PickedBRData> = HashMap()
        // Rows whose quality or crop rect version has not been computed yet
        val req = RawQueryReq.Builder<Cursor>()
            .setDaoType(0)
            .setTableType(tableType)
            .setQuerySql(
                StringBuilder().append(" SELECT ").append("DISTINCT ")
                    .append(DatabaseUtils.projectionsToString(PROJECTIONS_SUBSET))
                    .append(" FROM ").append(0)
                    .append(" WHERE ")
                    .append("(").append("quality_version").append(" IS NULL").append(" OR ")
                    .append("quality_version").append(" <= 0").append(" OR ").append("crop_rect_version")
                    .append(" IS NULL").append(" OR ").append("crop_rect_version").append(" <= 0")
                    .append(")")
                    .append(" ORDER BY ").append("_data")
                    .toString()
            )
            .setSqlArgs(null).build()
        // If the lookup query throws, the failure is only logged. The update step then runs with
        // whatever entries were loaded, possibly none.
        runCatching {
            DataAccess.getAccess().rawQuery(req)?.let { cursor: Cursor ->
                cursor.use {
                    while (it.moveToNext()) {
                        // The key is read from the mainKey column, _data, which is one of the
                        // selected projection columns.
                        val mainValue = it.getString(it.getColumnIndex(mainKey))
                        val setData = PickedBRData()
                        setData.loadExistValuesByCursor(it)
                        // DISTINCT applies to all three columns, so one path can appear on several
                        // rows. In that case the last row read replaces the earlier ones in the
                        // map.
                        exitMainValueMap[mainValue!!] = setData
                    }
                }
            }
        }.onFailure {
            GLog.w("PickedBRComponent", 3,"getExitMainValueMap, Exception = $it")
        }
        list.forEach {
            // Items that are not PickedBRData get null values, because the safe cast fails before
            // getContentValuesByExist is called.
            val values = (it as? PickedBRData)?.getContentValuesByExist(exitMainValueMap)
            // The where clause matches on _data alone, so every local_media row with that path
            // receives the same values.
            val build = UpdateReq.Builder()
                .setDaoType(0)
                .setTableType(tableType)
                .setWhere("$mainKey = ? ")
                .setWhareArgs(arrayOf(it.mainValue))
                .setConvert { values }
                .build()
            operations.add(build!!)
        }
        // All collected update requests are sent together in one BatchReq, built only after the
        // loop over list has finished.
        val results = BatchReq.Builder()
            .setDaoType(0)
            .addDataReqs(operations)
            .build()
            .exec()
        GLog.d("PickedBRComponent", 3,"updateToLocalDB  ${brFolder} operations.size:${operations.size} results.size:${results?.size}")
        // The batch results are returned to the caller as they are.
        return results!!
    }

    companion object {
        private val PROJECTIONS_SUBSET: Array<String?> =
            arrayOf(
                "_data",
                "quality_version",
                "crop_rect_version"
            )
    }
}
