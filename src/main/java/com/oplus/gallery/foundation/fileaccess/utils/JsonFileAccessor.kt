/*
 * Reads and writes lists of records as a JSON array in a UTF-8 file. loadItems opens the file
 * through FileAccessManager, reads it whole, parses it into an array of the given class and copies
 * the records into a new list. saveItems serializes the list and overwrites the file directly.
 * Both log failures instead of throwing.
 */
package com.oplus.gallery.foundation.fileaccess.utils

import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets

object JsonFileAccessor {

    fun <T> loadItems(filePath: String, classType: Class<Array<T>>): List<T> {
        val ret = ArrayList<T>()
        // A null stream or a logged failure leaves the list empty.
        kotlin.runCatching {
            FileAccessManager.getInstance().getInputStream(
                ContextGetter.context,
                OpenFileRequest.Builder().setFile(filePath).builder(),
            )?.use { inputStream ->
                InputStreamReader(inputStream, StandardCharsets.UTF_8).use { reader ->
                    val tempChar = CharArray(READ_BUFFER_SIZE)
                    val sb = StringBuilder()
                    var charLen = reader.read(tempChar)
                    // read returns -1 at the end of the stream, so the loop stops there, and the
                    // text is parsed only once it is complete.
                    while (charLen > 0) {
                        sb.append(tempChar, 0, charLen)
                        charLen = reader.read(tempChar)
                    }
                    val item = JsonUtil.fromJson(sb.toString(), classType)
                    if (item != null) {
                        for (record in item) {
                            ret.add(record)
                        }
                    }
                }
            }
        }.onFailure {
            GLog.e(LOG_TAG, "loadData exception, filePath=${filePath}", it)
        }
        return ret
    }

    fun <T> saveItems(filePath: String, itemList: List<T>) {
        // Serialization runs outside runCatching, so its errors reach the caller; only file errors
        // are logged.
        val itemListStr: String = JsonUtil.toJson(itemList)
        kotlin.runCatching {
            // FileOutputStream truncates any existing file before writing.
            FileOutputStream(filePath).use {
                OutputStreamWriter(it, StandardCharsets.UTF_8).use { writer ->
                    writer.write(itemListStr)
                    writer.flush()
                }
            }
        }.onFailure {
            GLog.w(LOG_TAG, "saveData exception, filePath=${filePath}", it)
        }
    }

    private const val LOG_TAG = "JsonFileAccessor"

    private const val READ_BUFFER_SIZE: Int = 0x200

    open class Item
}
