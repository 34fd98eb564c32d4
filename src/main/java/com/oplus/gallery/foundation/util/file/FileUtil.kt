/*
 * Creates an empty file at dirPath/fileName, making any missing parent directories and first
 * deleting an existing file of that name. Failures are logged, not thrown, and the File object is
 * returned either way, so callers must check exists() themselves.
 */
package com.oplus.gallery.foundation.util.file

import android.util.Log

import java.io.File
import java.io.IOException

object FileUtil {
    private const val TAG = "FileUtil"

    /**
     * create a new file
     *
     * @param dirPath path to destination dir
     * @param fileName file name
     * @return the file
     */
    @JvmStatic
    fun createNewFile(
        dirPath: String,
        fileName: String
    ): File? {
        val file = File("$dirPath${File.separator}$fileName")

        val parent = file.parentFile
        parent?.let {
            if (!it.exists()) {
                // 创建各级目录
                it.mkdirs()
            }
        }

        // If deletion fails, createNewFile below returns false and only a log records it.
        if (file.exists()) {
            // 已存在同名文件，先删除
            if (!file.delete()) {
                Log.e(TAG, "[createNewFile] exists and failed to delete!")
            }
        }
        try {
            // 创建文件
            if (!file.createNewFile()) {
                Log.e(TAG, "[createNewFile] failed to createNewFile!")
            }
        } catch (ex: IOException) {
            Log.e(TAG, "[createNewFile] error", ex)
        }
        return file
    }
}
