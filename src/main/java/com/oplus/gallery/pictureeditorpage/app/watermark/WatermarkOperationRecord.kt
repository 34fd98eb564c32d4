/*
 * Keeps an undo/redo history of watermark edits. Each push writes the realtime bitmap to a BMP
 * file in a per-instance cache directory on an IO coroutine, then stores the resulting
 * ThumbnailInfo with the WatermarkInfo and operation type. Undo and redo move an index over the
 * entries and decode the matching file in the background, which becomes currentBitmap and notifies
 * listeners. Saves are chained so each waits for the one before it, and reloads wait for the
 * latest save. Most mutators lock on the instance.
 */
package com.oplus.gallery.pictureeditorpage.app.watermark

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import com.oplus.decoder.Image
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.pictureeditorpage.frame.data.FilesCacheManager
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class WatermarkOperationRecord(context: Context, internal val recordingEnabled: Boolean) {

    interface OnCurrentBitmapUpdateListener {
        fun onUpdate()
    }

    companion object {
        private const val TAG = "WatermarkOperationRecord"
    }

    private var listeners: MutableList<OnCurrentBitmapUpdateListener> = ArrayList()

    private var saveJob: Job? = null

    /**
     * The directory name uses this instance's hashCode, so two records don't share cache files.
     */
    private val cacheManager: FilesCacheManager =
        FilesCacheManager(context, "${hashCode()}", "watermark_")

    /**
     * The setter is renamed on the JVM so it does not clash with the explicit setCurrentBitmap
     * method of the same signature.
     */
    @set:JvmName("setCurrentBitmapValue")
    internal var currentBitmap: Bitmap? = null
    fun getCurrentBitmap(): Bitmap? {
        return currentBitmap
    }

    /**
     * Recycles the previous bitmap unless the same instance is set again, so a replaced bitmap
     * must not be used afterwards. Listeners are notified even when nothing changed.
     */
    @Synchronized
    internal fun setCurrentBitmap(bitmap: Bitmap?) {
        if (currentBitmap != bitmap) {
            currentBitmap?.recycle()
        }
        currentBitmap = bitmap
        listeners.forEach {
            it.onUpdate()
        }
    }

    private val entries = ArrayList<WatermarkRecorderEntry>()
    /**
     * A value of -1 means there are no entries; otherwise it marks the shown entry, and later
     * entries are redo steps.
     */
    private var currentIndex = -1

    val currentEntry: WatermarkRecorderEntry?
        get() {
            return if (currentIndex < 0 || currentIndex >= entries.size) {
                GLog.w(TAG, "can't get currentEntry because [currentEntry] ptr is invalid")
                null
            } else {
                entries[currentIndex]
            }
        }

    val currentOperation: OperationType
        get() {
            return currentEntry?.operationType ?: OperationType.WATERMARK_OPERATION_NONE
        }

    val isOperationEmpty: Boolean
        get() {
            return entries.isEmpty()
        }

    @Synchronized
    fun pushOperation(operationCode: OperationType, info: WatermarkInfo?, realtimeBitmap: Bitmap?) {
        // Pushing after undo first drops every redo entry, deleting one cache file for each. For
        // example, with size 5 and index 2, two entries go, and the push leaves size 4 and index
        // 3.
        while (currentIndex < entries.size - 1) {
            entries.removeAt(entries.size - 1)
            cacheManager.deleteCurrentFile()
        }
        val thumbnailInfo = saveBitmap(realtimeBitmap)
        entries.add(WatermarkRecorderEntry(thumbnailInfo, info, operationCode))
        currentIndex = entries.size - 1
        GLog.d(TAG, "[pushOperation] current index is $currentIndex, thumbnail info:$thumbnailInfo")
    }

    @Synchronized
    fun pushOriginalOperation(
        operationCode: OperationType,
        info: WatermarkInfo?,
        realtimeBitmap: Bitmap?
    ) {
        // The original state is recorded only as the first entry and becomes the floor for undo.
        if (entries.size == 0) {
            val thumbnailInfo = saveBitmap(realtimeBitmap)
            entries.add(WatermarkRecorderEntry(thumbnailInfo, info, operationCode))
            currentIndex = entries.size - 1
            GLog.d(
                TAG,
                "[pushOriginalOperation] current index is $currentIndex, thumbnail info:$thumbnailInfo"
            )
        } else {
            GLog.w(TAG, "[pushOriginalOperation] push fail because size is not 0")
        }
    }

    @Synchronized
    fun redoOperation() {
        if (currentIndex < entries.size - 1) {
            currentIndex++
            updateCurrentBitmap()
        } else {
            GLog.w(
                TAG, "[redoOperation] can't redo because ptr large than (size -1),"
                        + " ptr is $currentIndex"
            )
        }
    }

    @Synchronized
    fun undoOperation() {
        // Index 0 is the base state, so undo stops there.
        if (currentIndex > 0) {
            currentIndex--
            updateCurrentBitmap()
        } else {
            GLog.w(
                TAG, "[undoOperation] can't redo because ptr less than 1,"
                        + " ptr is $currentIndex"
            )
        }
    }

    /**
     * 获取当前记录中水印的显示区域
     * 没有可用的显示区域时返回空的Rect
     */
    fun getCaptureRect(): Rect {
        return currentEntry?.watermarkInfo?.params?.displayRect?.let {
            // Float edges are truncated by toInt, so 10.7 becomes 10.
            Rect(it.left.toInt(), it.top.toInt(), it.right.toInt(), it.bottom.toInt())
        } ?: Rect()
    }

    private fun updateCurrentBitmap() {
        GLog.d(TAG, "[updateCurrentBitmap] current ptr is $currentIndex")
        // Entries without a thumbnail, from a null bitmap or a failed save, leave currentBitmap
        // unchanged.
        currentEntry?.thumbnailInfo?.let { thumbnailInfo ->
            val pendingSave = saveJob
            AppScope.launch(Dispatchers.IO) {
                // This waits for the save that was pending at launch, so the file is complete
                // before it is decoded.
                pendingSave?.join()
                // 从缓存文件中重新加载当前记录对应的bitmap
                val bitmap = BitmapFactory.decodeFile(thumbnailInfo.filePath)
                synchronized(this@WatermarkOperationRecord) {
                    // If undo or redo moved on during the decode, the ThumbnailInfo identity check
                    // fails and the stale bitmap is recycled instead of shown.
                    if (currentEntry?.thumbnailInfo === thumbnailInfo) setCurrentBitmap(bitmap) else bitmap?.recycle()
                }
            }
        }
    }

    @Synchronized
    fun clear() {
        cacheManager.clear()
        // The bitmap is recycled here without notifying listeners.
        currentBitmap?.recycle()
        currentBitmap = null
        entries.clear()
        currentIndex = -1
    }

    /**
     * 保存bitmap，同时也要更新用于显示与后台的bitmap
     */
    fun saveBitmap(realtimeBitmap: Bitmap?): ThumbnailInfo? {
        // The new bitmap becomes current first, recycling the old one. A null return leaves the
        // entry without a thumbnail.
        setCurrentBitmap(realtimeBitmap)
        if (realtimeBitmap == null) {
            return null
        }
        if (!cacheManager.isDirMk()) {
            GLog.w(TAG, "[saveBitmap] can't save bitmap because can't create directory")
            return null
        }
        val filePath = cacheManager.getCurrentFilePath()
        if (filePath.isNullOrEmpty()) {
            GLog.w(TAG, "[saveBitmap] can't save bitmap because filepath is null or empty")
            return null
        }
        // A copy is written because realtimeBitmap, now current, can be recycled by a later
        // setCurrentBitmap while the write is still running. A null config falls back to
        // ARGB_8888.
        val bitmapToSave = realtimeBitmap.copy(realtimeBitmap.config ?: Bitmap.Config.ARGB_8888, false)
        val previousSave = saveJob
        saveJob = AppScope.launch(Dispatchers.IO) {
            // Waiting on the previous save keeps file writes in push order.
            previousSave?.join()
            runCatching {
                val startTime = System.currentTimeMillis()
                Image.saveBitmapAsBmp(bitmapToSave, filePath)
                val cost = System.currentTimeMillis() - startTime
                GLog.d(TAG, "[saveBitmap] cost time:$cost ms")
            }.onFailure {
                GLog.e(TAG, "[saveBitmap] save fail", it)
            }
            // The copy is recycled whether the write succeeded or failed.
            bitmapToSave?.recycle()
        }
        // The info is returned at once, before the background write has produced the file.
        return ThumbnailInfo(
            realtimeBitmap.width,
            realtimeBitmap.height,
            realtimeBitmap.colorSpace,
            filePath
        )
    }

    @Synchronized
    fun addCurrentBitmapUpdateListener(listener: OnCurrentBitmapUpdateListener) {
        listeners.add(listener)
    }

    @Synchronized
    fun removeCurrentBitmapUpdateListener(listener: OnCurrentBitmapUpdateListener) {
        listeners.remove(listener)
    }
}
