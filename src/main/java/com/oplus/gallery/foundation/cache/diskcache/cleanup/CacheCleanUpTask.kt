/*
 * Collects every regular file under the strategy's target directory, then asks the strategy, file
 * by file, whether to delete each one and has the strategy delete it if so. retrieveCacheFiles
 * must run before checkNeedCacheCleanUp, because it fills in totalSize and fileCount, which every
 * later check passes to the strategy. These two values are taken once, before any deletion, and
 * are not updated as files are removed. Each step catches and logs any Throwable, so a failure on
 * one file neither stops the loop nor reaches the caller.
 */
package com.oplus.gallery.foundation.cache.diskcache.cleanup

import android.net.Uri
import androidx.annotation.WorkerThread
import com.oplus.gallery.foundation.cache.diskcache.cleanup.strategy.ICacheCleanUpStrategy
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.file.File

class CacheCleanUpTask(internal val cleanUpStrategy: ICacheCleanUpStrategy) : ICacheCleanUpTask {

    /**
     * Holds -1 when no files were collected, otherwise the summed byte length of all collected
     * files.
     */
    private var totalSize: Long = -1L
    private var fileCount = 0

    private val tag
        get() = "CacheCleanUpTask_" + cleanUpStrategy.tag

    @WorkerThread
    override fun run() {
        val startTime = System.currentTimeMillis()
        val cacheFilesToCheck = retrieveCacheFiles()
        run {
            cacheFilesToCheck.forEach { file ->
                val needCacheCleanUp = checkNeedCacheCleanUp(file)
                if (needCacheCleanUp) {
                    performCacheCleanUp(file)
                }
            }
        }
        val cost = System.currentTimeMillis() - startTime
        GLog.d(tag) {
            "[run] finish cache clean up, cost $cost ms"
        }
    }

    @WorkerThread
    override fun retrieveCacheFiles(): List<File> {
        val cacheFiles = mutableListOf<File>()
        try {
            val targetCacheDir = cleanUpStrategy.targetCleanUpDir
            if (!targetCacheDir.exists()) {
                GLog.e(tag) {
                    "[traverseCacheFiles] targetCacheDir: $targetCacheDir, dir not exists"
                }
            } else {
                val startTime = System.currentTimeMillis()
                // walk() also yields directories, so only regular files are kept. If it throws
                // partway through, the files gathered so far are still returned and counted.
                targetCacheDir.file.walk().forEach {
                    if (it.isFile) {
                        cacheFiles.add(File(it))
                    }
                }
                val cost = System.currentTimeMillis() - startTime
                GLog.d(tag) {
                    "[traverseCacheFiles] walk finish for ${targetCacheDir.path}, cost $cost ms"
                }
            }
        } catch (e: Throwable) {
            GLog.e(tag) {
                "[traverseCacheFiles] walk cache dir failed, cause: $e"
            }
        }
        // For example, files of 10, 20 and 30 bytes give totalSize 60 and fileCount 3. An empty
        // list gives -1 and 0.
        this.totalSize = if (cacheFiles.isEmpty()) {
            GLog.w(tag) {
                "[traverseCacheFiles] $this"
            }
            -1
        } else {
            cacheFiles.sumOf {
                it.length()
            }
        }
        this.fileCount = cacheFiles.size
        return cacheFiles
    }

    @WorkerThread
    override fun checkNeedCacheCleanUp(cacheFileToCheck: File): Boolean {
        return try {
            cleanUpStrategy.shouldCleanUpCache(
                cacheFileToCheck,
                totalSize,
                fileCount,
            )
        } catch (e: Throwable) {
            GLog.e(tag) {
                "[checkCacheCleanUp] check for file($cacheFileToCheck) failed!"
            }
            // If the strategy throws, the file is kept.
            false
        }
    }

    @WorkerThread
    override fun performCacheCleanUp(cacheFileToClean: File) {
        try {
            val startTime = System.currentTimeMillis()
            // The Boolean result is ignored, so a delete that returns false is still logged as a
            // successful clean-up. Only a thrown exception is logged as a failure.
            cleanUpStrategy.cleanUpCacheFile(
                cacheFileToClean,
            )
            val cost = System.currentTimeMillis() - startTime
            GLog.d(tag) {
                "[performCacheCleanUp] cost $cost ms for cleaning up file cache: ${Uri.parse(cacheFileToClean.path)}"
            }
        } catch (e: Throwable) {
            GLog.e(tag) {
                "[performCacheCleanUp] clean up cache file($cacheFileToClean) failed!"
            }
        }
    }

    companion object
}
