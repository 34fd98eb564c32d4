/*
 * Backs up and restores face-scan rows from the scan_face table, ordered by file path, as
 * FaceBRData records. Before restoring, restoreFromFile reads every local group_id and derives two
 * offsets: one for ordinary ids and one for the range starting at 1073741823. needInsert then
 * shifts incoming group ids above the ids already on the device. parseDataList turns a JSON array
 * into accepted records grouped by file path in the map it returns.
 */
package com.oplus.gallery.phoneclonepage.br.ai

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.phoneclonepage.br.bean.BaseAIBRData
import com.oplus.gallery.phoneclonepage.br.bean.FaceBRData

/**
 * 人像ai数据备份恢复组件
 */
class FaceBRComponent(scannerResultMap: MutableMap<String, Uri>) :
    BaseAIBRComponent(scannerResultMap) {
    companion object {
        const val TAG = "FaceBRComponent"
        const val FACE_COMPONENT_VERSION = 1
        const val BR_FOLDER_FACE = "/Gallery/Faces/"
    }

    override val tag: String = TAG
    override val brFolder: String = BR_FOLDER_FACE
    override val tableType = 6
    override val querySelect = " SELECT  *  FROM scan_face ORDER BY _data"
    override val mainKey: String = "_data"

    /**
     * Fills a record from the current cursor row and returns it only when updateFieldByFile
     * accepts the record's data path; otherwise returns null.
     */
    override fun getDataByCursor(cursor: Cursor): BaseAIBRData? {
        val faceData = FaceBRData()
        faceData.initByCursor(cursor)
        if (faceData.updateFieldByFile(faceData.data)) {
            return faceData
        }
        return null
    }

    /**
     * Accepts only FaceBRData that the base check also accepts, and shifts its group id by the
     * offset for its range. With maxGroupIdAdd 8, id 3 becomes 11; with maxGroupIdSingleAdd 3, id
     * 1073741823 becomes 1073741826. A null id or an id below 3 is kept unchanged, and the record
     * is still accepted.
     */
    override fun needInsert(baseAIBRData: BaseAIBRData, existSet: Set<String>): Boolean {
        if (super.needInsert(baseAIBRData, existSet) && baseAIBRData is FaceBRData) {
            val faceData = baseAIBRData
            val faceId = faceData.groupId
            faceId?.let {
                when (it.toLong()) {
                    in 3L until 1073741823L -> {
                        faceData.groupId = it + maxGroupIdAdd

                    }
                    in 1073741823L..Long.MAX_VALUE -> {
                        faceData.groupId = it + maxGroupIdSingleAdd
                    }
                    else -> {
                        return@let
                    }
                }
            }
            return true
        }
        return false
    }

    override fun parseDataList(
        jsonStr: String,
        existSet: HashSet<String>
    ): MutableMap<String, MutableList<BaseAIBRData>> {
        // The TypeToken keeps the list element type for Gson; a null parse result leaves the
        // returned map empty.
        val type = object : TypeToken<List<FaceBRData>>() {}.type
        val aiDataList: List<FaceBRData>? = JsonUtil.fromJson(jsonStr, type)
        val map = LinkedHashMap<String, MutableList<BaseAIBRData>>()
        aiDataList?.let {
            for (aiData in aiDataList) {
                // The file path is the key for the empty check and for grouping, so records
                // sharing a path end up in one list in input order.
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
        // Logs the parsed record count against the number of distinct paths kept.
        GLog.d(
            TAG,
            3, LogTextBuilderUtils.newLogBuilder("parseDataList ").append(brFolder)
                .append(' ').append(aiDataList?.size)
                .append("->").append(map.size).toString()
        )
        return map
    }

    /**
     * Offsets added to incoming group ids. Both start at 0 and only restoreFromFile changes them,
     * so a range with no local ids keeps its earlier offset.
     */
    var maxGroupIdAdd = 0
    var maxGroupIdSingleAdd = 0
    override fun restoreFromFile(context: Context, rootPath: String): Boolean {
        var maxAdd = 0
        var maxSingle = 0
        // Reads only group_id from table type 6, the same type as tableType.
        val queryReq = QueryReq.Builder<Cursor>().setDaoType(0).setTableType(6)
            .setProjection(arrayOf("group_id")).setConvert(CursorConvert()).build()
        runCatching {
            val rawQueryResult = queryReq.exec() as Cursor?
            rawQueryResult?.use { rawQueryCursor ->
                val groupIdIndex: Int = rawQueryCursor.getColumnIndex("group_id")
                while (rawQueryCursor.moveToNext()) {
                    val groupId: Int = rawQueryCursor.getInt(groupIdIndex)
                    // Tracks the largest local id in each range; ids below 3 are ignored.
                    when (groupId) {
                        in 3 until 1073741823 -> {
                            if (groupId > maxAdd) {
                                maxAdd = groupId
                            }
                        }
                        in 1073741823..Int.MAX_VALUE -> {
                            if (groupId > maxSingle) {
                                maxSingle = groupId
                            }
                        }
                    }
                }
            }
        }.onFailure {
            GLog.w(TAG, 3, "countExitGroupIdMax, Exception = $it")
        }
        if (maxAdd != 0) {
            // Moves the incoming range start to one past the local maximum: a local maximum of 10
            // gives 8, so incoming id 3 becomes 11.
            maxGroupIdAdd = maxAdd - 3 + 1
        }
        if (maxSingle != 0) {
            // Same rule for the high range: a local maximum of 1073741825 gives 3, so incoming id
            // 1073741823 becomes 1073741826.
            maxGroupIdSingleAdd = maxSingle - 1073741823 + 1
        }
        GLog.d(
            TAG,
            3,
            "countExitGroupIdMax $maxAdd,$maxSingle $maxGroupIdAdd,$maxGroupIdSingleAdd"
        )
        // Both offsets are set before the base restore runs, so any needInsert call during it sees
        // them. The base result is ignored and true is returned.
        super.restoreFromFile(context, rootPath)
        return true
    }

    override fun getComponentVersion(context: Context): Int {
        return FACE_COMPONENT_VERSION
    }
}
