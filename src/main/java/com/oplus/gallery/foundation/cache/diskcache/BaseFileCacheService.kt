/*
 * Keeps one cache file per key in a subclass-chosen directory and leaves reading and writing to
 * onGetCache and onPutCache. getCache and putCache stamp each key's access time in a concurrent
 * map. cleanCache runs under a lock on the instance and deletes the oldest-modified files until
 * both the count and total-size limits fit. It skips any file whose key was stamped within
 * minCleanIntervalAfterUse milliseconds.
 */
package com.oplus.gallery.foundation.cache.diskcache

import android.content.Context
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.file.File
import java.util.concurrent.ConcurrentHashMap

/**
 * 磁盘缓存文件服务
 * @param T 返回结果类型
 * @param U 提供的缓存对象类型
 */
abstract class BaseFileCacheService<T, U> {
    // 每访问一次缓存都会放到这个map中，键是文件名，值是上一次访问时间。
    private val lastUsedTimes: MutableMap<String, Long> = ConcurrentHashMap()

    // 上次使用后，这个数值时间内的，不能清理。
    open val minCleanIntervalAfterUse: Int = 1000

    // 默认不限制文件数
    open val maxFileCount: Int = Int.MAX_VALUE

    // 默认不限制文件总大小
    open val maxTotalFileSize: Long = Long.MAX_VALUE

    abstract fun getDir(context: Context): File

    abstract fun onGetCache(context: Context, cacheFile: File): T?

    abstract fun onPutCache(context: Context, cacheFile: File, cache: U): T

    fun getCache(context: Context, key: String): T? {
        GLog.d(TAG, "getCache")
        // The time is stamped before delegating, so a clean running at the same moment leaves this
        // file alone.
        lastUsedTimes[key] = System.currentTimeMillis()
        return onGetCache(context, File(getDir(context), key))
    }

    fun putCache(context: Context, key: String, cache: U): T {
        GLog.d(TAG, "putCache")
        lastUsedTimes[key] = System.currentTimeMillis()
        val dir = getDir(context)
        // A plain file sitting at the directory path is removed so that mkdirs can create the
        // directory.
        if (dir.exists() && !dir.isDirectory) {
            dir.delete()
        }
        dir.mkdirs()
        val file = File(dir, key)
        return onPutCache(context, file, cache)
    }

    fun cleanCache(context: Context) {
        GLog.d(TAG, "cleanCache")
        val dir = getDir(context)
        if (!dir.exists()) {
            return
        }
        synchronized(this) {
            val files = dir.listFiles()
            var count = files.size
            var totalSize = files.sumOf { it.length() }

            var isFirstRound = true
            val fileList = mutableListOf<File>()
            // For example, with a limit of 100 and 103 files, if the oldest was used 500 ms ago it
            // is skipped and the next three are deleted.
            while (count > maxFileCount || totalSize > maxTotalFileSize) {
                if (isFirstRound) {
                    // 最早修改的文件优先清理
                    files.sortBy { it.lastModified() }
                    fileList.addAll(files)
                    isFirstRound = false
                }
                // Stops once every file has been tried, so the limits can still be exceeded when
                // the remaining files are recent or cannot be deleted.
                val file = fileList.removeFirstOrNull() ?: break
                // 如果上次使用过，查看一下是否在不可清理的时间区段。
                val lastUsedTime = lastUsedTimes[file.name]
                if (lastUsedTime != null && System.currentTimeMillis() - lastUsedTime <= minCleanIntervalAfterUse) {
                    GLog.d(TAG, "cleanCache: soon after using, skip this file")
                    continue
                }
                // The length is read before deleting so the total drops by the file's real size; a
                // failed delete leaves count and size unchanged.
                val length = file.length()
                if (file.delete()) {
                    GLog.d(TAG, "cleanCache: delete file: $length")
                    count--
                    totalSize -= length
                } else {
                    GLog.w(TAG, "cleanCache: failed to delete")
                }
            }
        }
    }

    companion object {
        private const val TAG = "BaseFileCacheService"
    }
}
