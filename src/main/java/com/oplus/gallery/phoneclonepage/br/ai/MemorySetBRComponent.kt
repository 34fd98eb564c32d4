/*
 * Backs up and restores memory sets from the memories_set table, keyed by their taken value rather
 * than a file path. parseDataList returns an empty map, and insertToLocalDBByJSONArray inserts
 * filtered records directly. syncToLocalDB records, in idMap, each set's backup id against the id
 * of its newly inserted row. restoreFromFile clears idMap first and then hands it to
 * MemorySetMapBRComponent after the base restore. Backup and restore also run
 * MemorySetMapBRComponent, without an id map, after the base step.
 */
package com.oplus.gallery.phoneclonepage.br.ai

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.oplus.backup.sdk.component.plugin.AbstractPlugin
import com.oplus.gallery.business_lib.helper.UserAssetsTrackHelper
import com.oplus.gallery.foundation.dbaccess.bean.BatchResult
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.parseId
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.phoneclonepage.br.bean.BaseAIBRData
import com.oplus.gallery.phoneclonepage.br.bean.MemorySetBRData
import org.json.JSONObject

/**
 * 回忆集备份恢复组件
 */
class MemorySetBRComponent(scannerResultMap: MutableMap<String, Uri>) :
    BaseAIBRComponent(scannerResultMap) {
    companion object {
        const val MEMORY_SET_COMPONENT_VERSION = 1

        const val BR_FOLDER_MEMORY_SET = "/Gallery/MemorySets/"
        const val TRACK_MEMORYSET_COUNT = "track_memoryset_count"
    }

    override val tag: String = "MemorySetBRComponent"
    override val brFolder: String = BR_FOLDER_MEMORY_SET

    override val tableType: Int = 3
    override val querySelect = " SELECT  *  FROM memories_set ORDER BY name"
    override val mainKey: String = "taken"

    /**
     * Unlike face and label records, every row is returned, with no file check.
     */
    override fun getDataByCursor(cursor: Cursor): BaseAIBRData? {
        val memoryData = MemorySetBRData()
        memoryData.initByCursor(cursor)
        return memoryData
    }

    /**
     * Accepts a record only when its taken value is non-empty and not already in existSet; the
     * base check is not used.
     */
    override fun needInsert(baseAIBRData: BaseAIBRData, existSet: Set<String>): Boolean {
        return if (!TextUtils.isEmpty(baseAIBRData.mainValue) && !existSet.contains(baseAIBRData.mainValue)) {
            true
        } else {
            false
        }
    }

    override fun parseDataList(
        jsonStr: String,
        existSet: HashSet<String>
    ): MutableMap<String, MutableList<BaseAIBRData>> {
        // Always empty; restore data goes through insertToLocalDBByJSONArray instead.
        return LinkedHashMap()
    }

    override fun insertToLocalDBByJSONArray(jsonStr: String, existSet: HashSet<String>) {
        val time = System.currentTimeMillis()
        val type = object : TypeToken<List<MemorySetBRData>>() {}.type
        val aiDataList: List<MemorySetBRData>? = JsonUtil.fromJson(jsonStr, type)
        val dataList = mutableListOf<BaseAIBRData>()
        aiDataList?.forEach {
            // A null taken gives a null key, so needInsert rejects the record.
            it.mainValue = it.taken?.toString()
            if (needInsert(it, existSet)) {
                dataList.add(it)
            }
        }
        // syncToLocalDB is skipped for an empty list, but the count, possibly 0, is still tracked
        // and logged.
        if (dataList.isNotEmpty()) {
            syncToLocalDB(dataList)
        }
        val count = dataList.size
        UserAssetsTrackHelper.trackPhoneClone(tag, true, 1,
            JSONObject().apply { put(TRACK_MEMORYSET_COUNT, count) }.toString()
        )
        GLog.d(
            tag,
            3, "insertToLocalDBByJSONArray ${dataList.size} ${GLog.getTime(time)}"
        )
    }

    /**
     * Maps a set's id from the backup to the row id it received locally; syncToLocalDB fills it.
     */
    private val idMap = HashMap<Long, Long>()

    /**
     * 备份组件
     * @param context 上下文
     * @param rootPath 备份路径
     * @param plugin plugin
     * @return 是否备份成功
     */
    override fun backup(
        context: Context,
        rootPath: String,
        plugin: AbstractPlugin
    ): Boolean {
        // The base backup result is ignored; the map component always runs afterwards and true is
        // returned.
        super.backup(context, rootPath, plugin)
        val brComponent = MemorySetMapBRComponent(null, scannerResultMap)
        brComponent.backup(context, rootPath, plugin)
        return true
    }

    /**
     * 恢复组件
     * @param context 上下文
     * @param rootPath 恢复路径
     * @param plugin plugin
     * @return 是否恢复成功
     */
    override fun restore(
        context: Context,
        rootPath: String,
        plugin: AbstractPlugin
    ): Boolean {
        super.restore(context, rootPath, plugin)
        // The same order holds for restore: base first, then the map component, and true is
        // returned either way.
        val brComponent =  MemorySetMapBRComponent(null, scannerResultMap)
        brComponent.restore(context, rootPath, plugin)
        return true
    }

    /**
     * 从文件恢复数据到数据库
     * @param context 上下文对象
     * @param rootPath 恢复根目录
     */
    override fun restoreFromFile(
        context: Context,
        rootPath: String,
    ): Boolean {
        // Cleared first so ids from an earlier restore are not reused; it must be filled before
        // the map component reads it.
        idMap.clear()
        super.restoreFromFile(context, rootPath)
        MemorySetMapBRComponent(idMap,scannerResultMap).restoreFromFile(context, rootPath)
        return true
    }

    override fun syncToLocalDB(list: List<BaseAIBRData>): Array<BatchResult> {
        // 操作注意idMap的维护
        val batchResults = super.syncToLocalDB(list)
        list.forEachIndexed { index, baseAIBRData ->
            val localId = (baseAIBRData as MemorySetBRData).id
            val mapId = batchResults[index].uri.parseId()
            localId?.let { idMap[localId.toLong()] = mapId }
        }
        return batchResults
    }

    override fun getComponentVersion(context: Context): Int {
        return MEMORY_SET_COMPONENT_VERSION
    }
}
