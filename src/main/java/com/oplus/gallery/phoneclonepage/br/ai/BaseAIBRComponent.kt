/*
 * Backs up every row of an AI result table as chunked JSON files plus a config file, and restores
 * them in two stages. backup runs the subclass's querySelect, turns each cursor row into a record
 * with getDataByCursor, and writes json_N chunk files and a config object holding the component
 * version, database version and file count. restore only copies those files into the app's
 * external files directory. restoreFromFile later reads the chunks, lets the subclass parse them,
 * resolves each media path to a MediaStore Uri and batch-inserts the records. The cancelled flag,
 * set by onCancel, stops the restore loops and the wait for media scanning.
 */
package com.oplus.gallery.phoneclonepage.br.ai

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import com.oplus.aiunit.vision.ContentValuesConverter8
import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.aiunit.vision.ScanCompletionListener
import com.oplus.backup.sdk.component.plugin.AbstractPlugin
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.helper.UserAssetsTrackHelper
import com.oplus.gallery.foundation.dbaccess.DataAccess
import com.oplus.gallery.foundation.dbaccess.bean.BatchResult
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.dbaccess.req.InsertReq
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.phoneclonepage.br.BRFileHelper
import com.oplus.gallery.phoneclonepage.br.IBaseBRComponent
import com.oplus.gallery.phoneclonepage.br.bean.BaseAIBRData
import com.oplus.gallery.standard_lib.util.io.IOUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

/**
 * Subclasses supply the table, query, main key column, folder and row conversion. scannerResultMap
 * maps file paths to media Uris; collectPathAndUri reads it and adds entries to it, and it is
 * passed in from outside so it can be shared.
 */
abstract class BaseAIBRComponent(val scannerResultMap: MutableMap<String, Uri>) : IBaseBRComponent {
    abstract val tag: String
    abstract val querySelect: String
    abstract val mainKey: String
    abstract val tableType: Int
    abstract val brFolder: String

    /**
     * Volatile so that a flag set by onCancel on one thread is seen by the loops in
     * restoreFromFile, insertToLocalDBByJSONArray and onScanCompleted running on another.
     */
    @Volatile
    @JvmField
    var cancelled = false

    /**
     * Returning null leaves that row out of the backup.
     */
    abstract fun getDataByCursor(cursor: Cursor): BaseAIBRData?

    override fun backup(context: Context, rootPath: String, plugin: AbstractPlugin): Boolean {
        // Paths are built by plain string concatenation, with no separator added between rootPath,
        // brFolder and the file name.
        val BRFolderPath = "$rootPath$brFolder"
        val dataList = getAllBaseAIBRDataList()
        val componentVersion = getComponentVersion(context)
        GLog.d(tag, "backupToFile ${dataList.size}")
        UserAssetsTrackHelper.trackPhoneClone(tag, true, 0, JSONObject().put("ai_data_count", dataList.size).toString())
        var singleCount: MutableList<BaseAIBRData> = ArrayList<BaseAIBRData>()
        var fileCount = 0
        var lastMainKey: String? = null
        for (index in dataList.indices) {
            val data = dataList[index]
            // 同一主键的数据不拆分到不同文件
            if (data.mainValue != lastMainKey && singleCount.size >= 10000) {
                val fileName = "$FILE_TAG$fileCount"
                val backupFilePath = BRFolderPath + fileName
                val jsonStrBR = JsonUtil.toJsonArray(singleCount)
                val backupFileFD: FileDescriptor? = plugin.getFileDescriptor(backupFilePath)
                // If JsonUtil returns null, nothing is written but the file number is still used
                // up, because fileCount is incremented anyway.
                if (jsonStrBR != null) {
                    BRFileHelper.writeToFile(backupFileFD, jsonStrBR.toString())
                }
                fileCount++
                singleCount.clear()
            }
            singleCount.add(data)
            // The last record flushes whatever remains, including a chunk that was started at this
            // same index. For an empty list the loop never runs, fileCount stays 0 and only the
            // config is written.
            if (index == dataList.size - 1) {
                val fileName = "$FILE_TAG$fileCount"
                val backupFilePath = BRFolderPath + fileName
                val jsonStrBR = JsonUtil.toJsonArray(singleCount)?.toString()
                val backupFileFD: FileDescriptor? = plugin.getFileDescriptor(backupFilePath)
                if (jsonStrBR != null) {
                    BRFileHelper.writeToFile(backupFileFD, jsonStrBR)
                }
                fileCount++
                singleCount.clear()
            }
            lastMainKey = data.mainValue
        }
        // The config is written after all chunks, and restore reads its fileCount to know how many
        // json_N files to copy and read.
        val configJson = JSONObject()
        configJson.put(COMPONENT_VERSION_TAG, componentVersion)
        configJson.put(DATABASE_VERSION_TAG, DATABASE_VERSION)
        configJson.put(FILE_COUNT_TAG, fileCount)
        GLog.d(tag, "backupToFile config: $configJson")
        BRFileHelper.writeToFile(plugin.getFileDescriptor("$BRFolderPath$FILE_CONFIG"), configJson.toString())
        return true
    }

    /**
     * 获取数据列表
     */
    private fun getAllBaseAIBRDataList(): MutableList<BaseAIBRData> {
        val list: MutableList<BaseAIBRData> = ArrayList<BaseAIBRData>()
        // Runs the subclass's querySelect as raw SQL with no arguments.
        val rawQueryReq = RawQueryReq.Builder<Cursor>().setDaoType(0).setTableType(tableType)
            .setQuerySql(querySelect).setSqlArgs(null).build()
        // Any exception, including one thrown by getDataByCursor, is only logged, so the caller
        // gets the rows collected so far, possibly none.
        Result.runCatching {
            val cursor: Cursor? = DataAccess.getAccess().rawQuery(rawQueryReq) as Cursor?
            if (cursor != null) {
                cursor.use {
                    while (cursor.moveToNext()) {
                        val data: BaseAIBRData? = getDataByCursor(cursor)
                        if (data != null) {
                            list.add(data)
                        }
                    }
                }
            }
        }.onFailure { e ->
            GLog.w(tag, "getAllBaseAIBRDataList " + brFolder + " exception = " + e)
        }
        return list
    }

    /**
     * 获取组件版本
     */
    abstract fun getComponentVersion(context: Context): Int

    val mainValueKeyPlaceholder: Unit
        get() = Unit

    /**
     * Only sets the flag; running loops stop at their next check.
     */
    override fun onCancel() {
        cancelled = true
    }

    /**
     * 将备份的配置文件与数据文件复制到外部文件目录
     */
    override fun restore(context: Context, rootPath: String, plugin: AbstractPlugin): Boolean {
        val BRFolderPath = (rootPath + brFolder)
        val recordComponentVersion = getComponentVersion(context)
        // A config that is missing or not valid JSON makes restore return false before anything is
        // copied.
        val configJsonString = BRFileHelper.readFromFileDescriptor(plugin.getFileDescriptor(BRFolderPath + FILE_CONFIG))
        GLog.d(tag, "restore configStr: $configJsonString")
        var configJson: JSONObject?
        try {
            configJson = JSONObject(configJsonString)
        } catch (e: Exception) {
            GLog.w(tag, "restore exception " + e.message)
            return false
        }
        val version = getNullableInt(configJson, COMPONENT_VERSION_TAG, 0)
        val databaseVersion = getNullableInt(configJson, DATABASE_VERSION_TAG, 0)
        val fileCount = getNullableInt(configJson, FILE_COUNT_TAG, 0)
        GLog.d(tag, "restore version info " + version + " " + databaseVersion + " " + recordComponentVersion + " " + DATABASE_VERSION + " " + fileCount)
        // Because the default is 0, a config without fileCount copies only the config file itself.
        if (fileCount != null) {
            val brNewRestorePath = "backupRestore" + brFolder
            val configPath = (BRFolderPath + FILE_CONFIG)
            // The destination is the app's external files directory under "backupRestore" plus
            // brFolder. copyFile only logs copy failures, so restore still returns true.
            val newConfigFormerFile = File(context.getExternalFilesDir(brNewRestorePath), FILE_CONFIG)
            copyFile(plugin.getFileDescriptor(configPath), newConfigFormerFile)
            GLog.d(tag, "restore copyFile $configPath $newConfigFormerFile")
            for (i in 0 until fileCount) {
                val restoreFilePath = BRFolderPath + FILE_TAG + i
                val formerFile = File(context.getExternalFilesDir(brNewRestorePath), "$FILE_TAG$i")
                copyFile(plugin.getFileDescriptor(restoreFilePath), formerFile)
            }
        }
        return true
    }

    /**
     * 读取需要恢复的备份文件，插入恢复库
     */
    open fun restoreFromFile(context: Context, rootPath: String): Boolean {
        val BRFolderPath = (rootPath + brFolder)
        val tableType = tableType
        val mainKey = mainKey
        // existSet holds every main value already in the local table and is passed to
        // parseDataList so that those records can be skipped.
        val existSet = HashSet<String>()
        val queryReq = QueryReq.Builder<Cursor>().setDaoType(0).setTableType(tableType)
            .setProjection(arrayOf(mainKey)).setConvert(CursorConvert()).build()
        Result.runCatching {
            val cursor: Cursor? = queryReq.exec() as Cursor?
            if (cursor != null) {
                cursor.use {
                    while (cursor.moveToNext()) {
                        existSet.add(cursor.getString(cursor.getColumnIndex(mainKey)))
                    }
                }
            }
        }.onFailure { e ->
            GLog.w(tag, "getAllBRFaceInfoList, Exception = $e")
        }
        val recordComponentVersion = getComponentVersion(context)
        val configJsonString = readFileContent(BRFolderPath + FILE_CONFIG)
        GLog.d(tag, "restoreDelay $brFolder existList.size: ${existSet.size}, configStr: $configJsonString")
        val configJson: JSONObject
        try {
            configJson = JSONObject(configJsonString)
        } catch (e: Exception) {
            GLog.w(tag, "restoreDelay $brFolder exception ${e.message}")
            // Unlike restore, an unreadable config here returns true, so nothing is inserted but
            // the call reports success.
            return true
        }
        val version = getNullableInt(configJson, COMPONENT_VERSION_TAG, 0)
        val databaseVersion = getNullableInt(configJson, DATABASE_VERSION_TAG, 0)
        val fileCount = getNullableInt(configJson, FILE_COUNT_TAG, 0)
        GLog.d(tag, "restoreDelay $brFolder version info $version $databaseVersion $recordComponentVersion $DATABASE_VERSION $fileCount")
        // 备份数据的组件版本高于本机时不恢复
        if (version != null && version <= recordComponentVersion && fileCount != null) {
            for (i in 0 until fileCount) {
                // After cancellation the remaining indices are still iterated but do nothing.
                if (!cancelled) {
                    val restoreFilePath = BRFolderPath + FILE_TAG + i
                    val jsonStr = readFileContent(restoreFilePath)
                    // A missing or unreadable chunk comes back from readFileContent as an empty
                    // string and is skipped.
                    if (jsonStr.isNotEmpty()) {
                        Result.runCatching {
                            insertToLocalDBByJSONArray(jsonStr, existSet)
                            // The chunk file is deleted only after the insert returns without an
                            // exception, so a failed chunk stays on disk.
                            File(restoreFilePath).delete()
                        }.onFailure { e ->
                            GLog.w(tag, "restoreDelay insertToLocalDBByJSONArray $brFolder exception $e")
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * 查询主键去重后的所有值
     */
    fun getAllMainValueSelect(tableType: Int, mainKey: String): String {
        // Builds the SQL text only; it does not run the query.
        return " SELECT  DISTINCT $mainKey FROM $tableType"
    }

    /**
     * 读取json中的整数，读取失败时返回默认值
     */
    fun getNullableInt(json: JSONObject, key: String, defaultValue: Int?): Int? {
        // JSONObject.getInt throws JSONException when the key is absent or its value cannot be
        // read as an int, and the default is returned in that case.
        return try {
            json.getInt(key)
        } catch (e: JSONException) {
            GLog.e(tag, "getJsNullableInt $key ${e.message}")
            defaultValue
        }
    }

    /**
     * Copies with a fresh buffer the size of copyBuffer (1024 bytes). It returns true only when
     * the whole source was read to end of stream; an IOException is logged and gives false. Both
     * streams are closed quietly either way.
     */
    open fun copyFile(srcFD: FileDescriptor?, destFile: File?): Boolean {
        var isCopySuccess = false
        var fis: FileInputStream? = null
        var out: FileOutputStream? = null
        try {
            fis = FileInputStream(srcFD)
            out = FileOutputStream(destFile)
            var len = -1
            val buffer = ByteArray(copyBuffer.size)
            while ((fis.read(buffer).also { len = it }) != -1) {
                out.write(buffer, 0, len)
            }
            isCopySuccess = true
        } catch (e: IOException) {
            GLog.w(tag, "copyFile write ${e.message}")
        } finally {
            IOUtils.closeQuietly(fis)
            IOUtils.closeQuietly(out)
        }
        return isCopySuccess
    }

    /**
     * 读取文件内容
     */
    fun readFileContent(input: String?): String {
        val file = File(input)
        val builder = StringBuffer()
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader(file))
            var tempString: String? = null
            // Lines are joined without separators, so "[1,\n2]" becomes "[1,2]". This is harmless
            // for JSON, where line breaks only separate tokens.
            while (((reader.readLine().also { tempString = it }) != null)) {
                builder.append(tempString)
            }
        } catch (e: IOException) {
            // On an IOException, such as a missing file, whatever was read so far is returned,
            // often an empty string.
            GLog.w(tag, "readFileContent, error: $e")
        } finally {
            IOUtils.closeQuietly(reader)
        }
        return builder.toString()
    }

    /**
     * Keys are media file paths; each maps to the records restored for that file.
     */
    abstract fun parseDataList(jsonStr: String, existSet: HashSet<String>): Map<String, List<BaseAIBRData>>

    /**
     *  解析json字符串，插入本地库
     */
    open fun insertToLocalDBByJSONArray(jsonStr: String, existSet: HashSet<String>) {
        // Paths whose Uri is already cached are written inline in groups. The rest are sent to the
        // media scanner, whose listener receives the same lock, counter and lists. The method then
        // blocks until every path is counted or the restore is cancelled.
        val dataMap = parseDataList(jsonStr, existSet)
        GLog.d(tag, "insertToLocalDBByJSONArray $brFolder array size = ${dataMap.size}")
        val syncStartTime = System.currentTimeMillis()
        // Counts paths handled so far, either inline or by the scan listener. The wait loop ends
        // only when it equals scanMapSize.
        val atomicCount = AtomicInteger()  //线程安全
        val requester = Object()
        val mapKeys = dataMap.keys.toTypedArray()
        val scanMapSize: Int = mapKeys.size
        val waitScanPathList = ArrayList<String>()
        val requestPathList = ArrayList<String>()
        val requestUriList = ArrayList<Uri>()
        for (index in mapKeys.indices) {
            val path: String = mapKeys[index]
            // Cached paths are collected with isCollectUri false, so requestUriList stays empty on
            // this route and no DM sync is triggered.
            if (scannerResultMap.containsKey(path)) {
                val atomicCountNow = atomicCount.get()
                // Flushes every 1000 paths, or when this path is the last of all keys. With 2500
                // cached keys, writes happen after the 1000th, 2000th and 2500th. If some keys
                // wait for scanning, the second condition never holds here, and the leftover paths
                // stay in requestPathList, which the listener also holds.
                val onCompletedCall = (atomicCountNow + 1) % WRITE_CACHE_COUNT == 0 || (atomicCountNow + 1) == scanMapSize
                collectPathAndUri(path, requestPathList, scannerResultMap[path], requestUriList, isCollectUri = false)
                onScanCompleted(requestPathList, requestUriList, dataMap, onCompletedCall, false)
                atomicCount.incrementAndGet()
            } else {
                waitScanPathList.add(path)
            }
        }
        /*找不到uri,没有插入媒体库,seek大量文件重新扫描*/
        GLog.d(tag, "insertToLocalDBByJSONArray $brFolder start ${mapKeys.size} ${atomicCount.get()} ${waitScanPathList.size}")

        // Only paths not yet in scannerResultMap are sent to the scanner.
        if (waitScanPathList.size > 0) {
            MediaStoreScannerHelper.scanFileByMediaStore(ContextGetter.context, waitScanPathList, true,
                ScanCompletionListener(this, requester, atomicCount, scanMapSize, requestPathList, requestUriList, dataMap))
        }
        // Waits in 10-second slices and rechecks cancelled and the counter after each wake-up or
        // timeout. An interrupt is logged and the loop continues. Only cancellation or the counter
        // reaching scanMapSize ends it.
        synchronized(requester) {
            while (!cancelled && atomicCount.get() != scanMapSize) {
                try {
                    requester.wait(10000L)
                } catch (e: InterruptedException) {
                    GLog.d(tag, "insertToLocalDBByJSONArray $e")
                }
            }
        }
        GLog.d(tag, "insertToLocalDBByJSONArray $brFolder ${dataMap.size} ${GLog.getTime(syncStartTime)}")
        val trackCount = dataMap.size
        // The tracked count is the number of file paths parsed, not the number of rows inserted.
        UserAssetsTrackHelper.trackPhoneClone(tag, true, 1, JSONObject().put("ai_data_count", trackCount).toString())
    }

    /**
     * 从媒体库查询文件路径对应的uri
     */
    private fun queryUriFromMediaStore(path: String): Uri? {
        // Looks up the _id of the media row whose _data equals the path. For an id of 42 it
        // returns the external files content Uri ending in 42. The return inside use leaves the
        // method directly, and any failure falls through to null.
        Result.runCatching {
            val cursor: Cursor? = QueryReq.Builder<Cursor>().setDaoType(3).setTableType(0)
                .setProjection(arrayOf("_id")).setWhere("_data=?")
                .setWhereArgs(arrayOf(path)).setConvert(CursorConvert()).build().exec() as Cursor?
            cursor?.use {
                if (cursor.count > 0) {
                    cursor.moveToNext()
                    return MediaStore.Files.getContentUri("external", cursor.getInt(0).toLong())
                }
            }
        }.onFailure { e ->
            GLog.w(tag, "queryUriFromMediaStore, error: $e")
        }
        return null
    }

    /**
     * Uses the given Uri or queries the media store for one. The path is queued only when a Uri is
     * found, and a newly found Uri is cached in scannerResultMap. An unresolved path is only
     * logged with a masked path, so its records are never written.
     */
    fun collectPathAndUri(path: String?, requestPathList: MutableList<String>, uri: Uri?, requestUriList: MutableList<Uri>, isCollectUri: Boolean) {
        var uri = uri
        if (uri == null && path != null) {
            uri = queryUriFromMediaStore(path)
        }
        if (uri != null && path != null) {
            if (isCollectUri) {
                requestUriList.add(uri)
            }
            requestPathList.add(path)
            if (!scannerResultMap.containsKey(path)) {
                scannerResultMap[path] = uri
            }
        } else {
            GLog.d(tag, LogStringHelper.appendMaskedPath(PathMask, path,
                StringBuilder("collectPathAndUri $brFolder no found in mediaStore isCollectUri=$isCollectUri ")))
        }

    }

    /**
     * When needWrite is false, paths just keep accumulating in the shared lists. When it is true
     * and triggerDM is set, the collected Uris are first passed to executeUrisSync. Then all
     * records for the queued paths are inserted in one batch, and both lists are cleared so the
     * next group starts empty. Cancellation returns at once without clearing.
     */
    fun onScanCompleted(requestPathList: MutableList<String>, requestUriList: MutableList<Uri>, dataMap: Map<String, List<BaseAIBRData>>, needWrite: Boolean, triggerDM: Boolean) {
        if (cancelled) {
            return
        }
        if (needWrite) {
            val writeStartTime = System.currentTimeMillis()
            if (triggerDM) {
                val dmManager = ApiDmManager.getMediaDBSyncDM()
                val uris = requestUriList.toTypedArray()
                dmManager.executeUrisSync(uris)
            }

            val writeToDBDataList = ArrayList<BaseAIBRData>()
            for (index in requestPathList.indices) {
                val path: String = requestPathList[index]
                val data: List<BaseAIBRData> = dataMap.getOrDefault(path, ArrayList<BaseAIBRData>())
                writeToDBDataList.addAll(data)
            }
            if (writeToDBDataList.size > 0) {
                syncToLocalDB(writeToDBDataList)
            }

            GLog.d(tag, "onCompletedCall $brFolder ${requestPathList.size}->${writeToDBDataList.size},scanCall->${triggerDM} cost time: ${GLog.getTime(writeStartTime)}")
            requestUriList.clear()
            requestPathList.clear()
        }
    }

    /**
     * True only when mainValue is non-empty, is not already in existSet, names an existing file,
     * and that file's length equals fileLength. A null fileLength, or 2048 recorded against a
     * 2000-byte file, gives false.
     */
    open fun needInsert(baseAIBRData: BaseAIBRData, existSet: Set<String>): Boolean {
        val mainValue = baseAIBRData.mainValue
        /** 重复数据不插入*/
        if (TextUtils.isEmpty(mainValue) || existSet.contains(mainValue)) {
            return false
        }
        /** 文件路径不存在不插入*/
        val dataFile = File(mainValue)
        if (!dataFile.exists()) {
            return false
        }
        /** 文件大小不同不插入*/
        val fileLength = baseAIBRData.fileLength
        if (fileLength == null || fileLength != dataFile.length()) {
            return false
        }
        return true
    }

    /**
     * 写入恢复的本地库
     */
    open fun syncToLocalDB(list: List<BaseAIBRData>): Array<BatchResult> {
        // Builds one InsertReq per record and executes them together as one BatchReq. A null batch
        // result throws through the non-null assertion.
        val dataReqs = ArrayList<InsertReq>()
        for (index in list.indices) {
            val contentValue = list[index].getContentValues()
            val dataReq = InsertReq.Builder().setDaoType(0).setTableType(tableType).setConvert(ContentValuesConverter8(contentValue, 4)).build()
            dataReqs.add(dataReq)
        }
        val batchResult = BatchReq.Builder().setDaoType(0).addDataReqs(dataReqs).build().exec()
        GLog.d(tag, "insertToLocalDB  " + brFolder + " " + batchResult?.size)
        return batchResult!!
    }

    /**
     * Chunk files are named json_0, json_1 and so on, next to a file named config. The TAG
     * constants are the keys of the config JSON. DATABASE_VERSION is written at backup time but is
     * only logged on restore.
     */
    companion object {
        const val DEBUG = false

        const val FILE_CONFIG = "config"
        const val FILE_TAG = "json_"
        const val FILE_COUNT_TAG = "fileCount"
        const val COMPONENT_VERSION_TAG = "component_version"
        const val DATABASE_VERSION_TAG = "database_version"

        @JvmField
        val copyBuffer = ByteArray(1024)

        const val DATABASE_VERSION = 1509

        // 每累计多少条路径写入一次本地库
        const val WRITE_CACHE_COUNT = 1000
    }
}
