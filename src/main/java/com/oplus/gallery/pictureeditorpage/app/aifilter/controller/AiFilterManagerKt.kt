/*
 * Provides file helpers for custom AI filter styles. Each style lives in a directory named by its
 * id under a base path, holding "image.jpg" and a "style" data file. The styles are indexed by a
 * json text whose "filter" array holds serialized JsonEntry items, and that text can be converted
 * to and from a list or a map. generateJsonEntry picks the next free positive id for a new style.
 * Most helpers catch exceptions, log them, and return null, false or an empty result instead of
 * throwing.
 */
package com.oplus.gallery.pictureeditorpage.app.aifilter.controller

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.gson.GsonBuilder
import com.oplus.gallery.business_lib.helper.BitmapSaveHelper
import com.oplus.gallery.business_lib.model.config.SaveConfig
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapSaveUtils
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.app.aifilter.common.AiFilterHelper
import com.oplus.gallery.pictureeditorpage.app.aifilter.processor.AiFilterEntry
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.io.IOUtils
import org.json.JSONArray
import org.json.JSONObject
import java.io.FileReader
import java.io.FileWriter
import java.io.InputStreamReader
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.channels.FileChannel

/**
 * [AiFilterManager]文件内的一些全局函数
 */

private const val TAG = "AiFilterManager"

/**
 * Delete path.
 */
internal fun deleteStyleDir(path: String) {
    // Deletes depth-first, because a directory can only be deleted once its children are gone. A
    // missing path only logs a warning, and any exception is logged and swallowed.
    try {
        val file = File(path)
        if (!file.exists()) {
            GLog.w(TAG, "[deleteStyleDir] failed! file not exist!")
            return
        }
        if (file.isDirectory) {
            // listFiles can return null, and the safe call then skips the children.
            file.listFiles()?.forEach {
                deleteStyleDir(it.absolutePath)
            }
        }
        if (!file.delete()) {
            GLog.e(TAG, "failed to delete file")
        }
    } catch (exp: Exception) {
        GLog.e(TAG, "[deleteStyleDir] exception:$exp")
    }
}

/**
 * Path of the image of the style with the given id.
 */
internal fun addBitmapPath(path: String, id: Int): String {
    // For example, base "/a" and id 5 give "/a/5/image.jpg" when the separator is "/".
    return "$path${File.separator}$id${File.separator}image.jpg"
}

/**
 * Directory of the style with the given id.
 */
internal fun addIdPath(path: String, id: Int): String {
    return "$path${File.separator}$id"
}

/**
 * Path of the style data of the style with the given id.
 */
internal fun addStylePath(path: String, id: Int): String {
    return "$path${File.separator}$id${File.separator}style"
}

/**
 * Serialize the entries into a json object holding them in the "filter" array.
 */
internal fun entryListToJson(entryList: List<JsonEntry>): String? {
    var json: String? = null
    try {
        val array = JSONArray()
        // Holds the list's monitor while iterating, so other code that locks the same list cannot
        // change it during the loop.
        synchronized(entryList) {
            for (entry in entryList) {
                // Each entry is added as a JSON string, not as a nested object. The parsers below
                // accept both forms because they re-parse each element's toString().
                array.put(GsonBuilder().disableHtmlEscaping().create().toJson(entry))
            }
        }
        json = JSONObject().put("filter", array).toString()
    } catch (exp: Exception) {
        GLog.e(TAG, "[entryListToJson] failed! e=$exp")
    }
    // The result is null if building the JSON threw.
    return json
}

/**
 * Display name of a style; built-in styles use fixed names.
 */
internal fun getName(entry: JsonEntry, context: Context, id: Int): String {
    // Ids -4 to -2 are built-in styles with fixed names. Any other id uses entry.name, or the
    // formatted menu label when that name is null; for example, id 7 with no name gets the label
    // formatted with "7".
    return when (id) {
        -4 -> context.getString(R.string.picture3d_ai_filter_inner_style_mars)
        -3 -> context.getString(R.string.picture3d_ai_filter_inner_style_orange)
        -2 -> context.getString(R.string.picture3d_ai_filter_inner_style_gothic)
        else -> entry.name ?: context.getString(R.string.picture3d_ai_filter_menu_item_text, id.toString())
    }
}

/**
 * Parse the "filter" array of the json into entries.
 */
internal fun jsonToEntryList(json: String): List<JsonEntry> {
    val list = ArrayList<JsonEntry>()
    try {
        // A malformed json or a missing "filter" key throws, so the result holds only the entries
        // parsed before the failure. Elements that parse to null are skipped.
        val jsonArray = JSONObject(json).getJSONArray("filter")
        for (i in 0 until jsonArray.length()) {
            JsonUtil.fromJson(jsonArray.get(i).toString(), JsonEntry::class.java)?.let {
                list.add(it)
            }
        }
    } catch (exp: Exception) {
        GLog.e(TAG, "[jsonToEntryList] failed! e=$exp")
    }
    return list
}

/**
 * Parse the "filter" array of the json into entries keyed by their id.
 */
internal fun jsonToEntryMap(json: String): MutableMap<Int?, JsonEntry> {
    val map = mutableMapOf<Int?, JsonEntry>()
    try {
        val jsonArray = JSONObject(json).getJSONArray("filter")
        for (i in 0 until jsonArray.length()) {
            JsonUtil.fromJson(jsonArray.get(i).toString(), JsonEntry::class.java)?.let {
                // When ids repeat, the later entry replaces the earlier one, and all entries with
                // a null id share the null key.
                map[it.id] = it
            }
        }
    } catch (exp: Exception) {
        GLog.e(TAG, "[jsonToEntryList] failed! e=$exp")
    }
    return map
}

/**
 * Read the whole file into a byte array.
 */
internal fun readByteArray(path: String): ByteArray? {
    var bytes: ByteArray? = null
    var channel: FileChannel? = null
    var randomAccessFile: RandomAccessFile? = null
    try {
        val file = File(path)
        if (!file.exists()) {
            GLog.e(TAG, "[readByteArray] failed! file not exist")
            return null
        }
        randomAccessFile = RandomAccessFile(file.file, "r")
        channel = randomAccessFile.channel
        if (channel != null) {
            val size = channel.size()
            // Empty files and files of Int.MAX_VALUE bytes or more are rejected and give null.
            if (size > 0L && size < Int.MAX_VALUE) {
                val buffer = ByteBuffer.allocate(size.toInt())
                channel.read(buffer)
                bytes = buffer.array()
            } else {
                GLog.e(TAG, "[readByteArray] failed! file invalid size=$size")
            }
        }
    } catch (exp: Exception) {
        GLog.e(TAG, "[writeByteArrayToFile] failed! e=$exp")
    } finally {
        // Runs on every path, including the early return for a missing file.
        IOUtils.closeQuietly(channel, randomAccessFile)
    }
    return bytes
}

/**
 * Read a json file as text.
 */
internal fun readJsonFile(path: String): String? {
    var reader: FileReader? = null
    return try {
        reader = FileReader(java.io.File(path))
        reader.readText()
    } catch (exp: Exception) {
        GLog.e(TAG, "[readJsonFile] failed! e=$exp")
        null
    } finally {
        IOUtils.closeQuietly(reader)
    }
}

/**
 * Save the style image and the style data.
 */
internal fun writeAiFilterStyle(
    context: Context,
    bitmap: Bitmap,
    styleData: ByteArray,
    imageDir: String,
    imageName: String,
    stylePath: String
): Boolean {
    // Returns true only when the image file exists after saving and the style bytes were written.
    return try {
        val colorSpace = bitmap.colorSpace
        val dir = File(imageDir)
        val format = SaveConfig.COMPRESS_FORMAT
        val savedFile = BitmapSaveUtils.saveBitmap(
            bitmap,
            colorSpace,
            BitmapSaveHelper.getSaveFile(context, dir, imageName, format),
            format,
            90
        )
        // If saving the image fails, the function returns false and no style data is written.
        if (savedFile?.exists() != true) {
            return false
        }
        writeByteArrayToFile(styleData, stylePath)
    } catch (exp: Exception) {
        GLog.e(TAG, "[writeAiFilterStyle] failed e=$exp")
        false
    }
}

/**
 * Write the json text to the file, creating its parent directory.
 */
internal fun writeJsonFile(json: String, path: String) {
    var writer: FileWriter? = null
    try {
        // Creates the parent directory first so the writer can open the file.
        FileOperationUtils.ensureMakeDirectory(File(path).parentFile)
        writer = FileWriter(java.io.File(path))
        writer.write(json)
    } catch (exp: Exception) {
        GLog.e(TAG, "[writeJson] failed! e=$exp")
    } finally {
        IOUtils.closeQuietly(writer)
    }
}

/**
 * 写byte到文件中。
 *
 * @param byteArr byte[]。
 * @param destinationImagePath 文件目的路径。
 * @return true为成功，false为不成功。
 */
internal fun writeByteArrayToFile(
    byteArr: ByteArray,
    destinationImagePath: String
): Boolean {
    var randomAccessFile: RandomAccessFile? = null
    var destinationChannel: FileChannel? = null
    return try {
        val destinationFile = File(destinationImagePath)
        // Mode "rw" keeps any existing content, which is why the file is truncated after writing.
        randomAccessFile = RandomAccessFile(destinationFile.file, "rw")
        destinationChannel = randomAccessFile.channel
        destinationChannel.write(ByteBuffer.wrap(byteArr))
        // Cuts off the tail left by an older, longer file. force(true) pushes both content and
        // metadata to storage before success is reported.
        destinationChannel.truncate(byteArr.size.toLong())
        destinationChannel.force(true)
        true
    } catch (exp: Exception) {
        GLog.e(TAG, "[writeByteArrayToFile] failed! e=$exp")
        false
    } finally {
        IOUtils.closeQuietly(
            destinationChannel,
            randomAccessFile
        )
    }
}

/**
 * 根据图片路径与风格路径创建风格项索引。
 */
internal fun generateAiFilterEntry(
    id: Int,
    name: String,
    imagePath: String,
    stylePath: String
): AiFilterEntry? {
    return try {
        // Succeeds only when the image decodes and the style file exists. The style file's content
        // is not read here.
        val bitmap = readBitmap(imagePath)
        val file = File(stylePath)
        when {
            bitmap == null || !file.exists() -> {
                GLog.e(TAG, "[readAiFilterStyle] failed! bitmap or style invalid")
                null
            }
            else -> {
                AiFilterEntry(id, name, bitmap)
            }
        }
    } catch (exp: Exception) {
        GLog.e(TAG, "[readAiFilterStyles] failed, e=$exp")
        null
    }
}

/**
 * Read bitmap.
 */
private fun readBitmap(bitmapPath: String): Bitmap? {
    if (!File(bitmapPath).exists()) {
        GLog.e(TAG, "[readBitmap] failed! file not exist: path=$bitmapPath")
        return null
    }
    return try {
        // decodeFile returns null for undecodable data, and the caller treats that as failure.
        BitmapFactory.decodeFile(bitmapPath)
    } catch (exp: Exception) {
        GLog.e(TAG, "[readBitmap] failed! e=$exp")
        null
    }
}

/**
 * 参考给定的索引列表，确定新的json索引。
 */
internal fun generateJsonEntry(entryList: List<JsonEntry>): JsonEntry {
    // Every new entry gets a null name and the local app version.
    val appVersion = AiFilterHelper.getLocalVersion()
    if (entryList.isEmpty()) {
        return JsonEntry(1, null, appVersion)
    }

    val idList = mutableListOf<Int>()
    synchronized(entryList) {
        for (entry in entryList) {
            // Only positive ids count, so built-in negative ids and null ids never block a number.
            entry.id?.toInt()?.let {
                if (it > 0) {
                    idList.add(it)
                }
            }
        }
    }
    idList.sort()
    // Id 1 is returned whenever it is free.
    if (idList.isEmpty() || idList[0] > 1) {
        return JsonEntry(1, null, appVersion)
    }

    // The new id follows the end of the first run of consecutive ids.
    var id = 1
    var record = idList[0]
    // Example: [1,2,4,5] gives 3, because 4 breaks the run and the later values keep hitting the
    // gap branch. [1,2,3] gives 4. Duplicates such as [1,1,2] still give 3.
    for (value in idList) {
        // A gap sets id to one past the run's end. record is not advanced, so every later value
        // also counts as a gap.
        if (value - record > 1) {
            id = record + 1
            continue
        }
        id = value + 1
        record = value
    }
    return JsonEntry(id, null, appVersion)
}

/**
 * Reads an asset file of the app as text, returning null if it is missing or cannot be read.
 */
internal fun readAssetJsonFile(context: Context, path: String): String? {
    var input: InputStreamReader? = null
    return try {
        input = InputStreamReader(context.assets.open(path))
        input.readText()
    } catch (exp: Exception) {
        GLog.e(TAG, "[readAssetJsonFile] failed! e=$exp")
        null
    } finally {
        // Closing the reader also closes the asset stream it wraps.
        IOUtils.closeQuietly(input)
    }
}
