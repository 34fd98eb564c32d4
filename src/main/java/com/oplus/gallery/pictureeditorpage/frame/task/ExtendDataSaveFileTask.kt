/*
 * Extends the base save task so that a list of extra-data writers takes part in each save step.
 * Their tag flags are OR-ed into the base flags, and their space needs are added to the bitmap
 * size for the storage check. Their data is written after the base extra data, to the same file
 * URI.
 */
package com.oplus.gallery.pictureeditorpage.frame.task

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.pictureeditorpage.frame.data.SaveFileTaskInfo
import java.util.function.Supplier

/**
 * 幅式带扩展数据的保存方式任务
 *
 */
open class ExtendDataSaveFileTask(
    context: Context,
    saveFileTaskInfo: SaveFileTaskInfo,
    bitmapSupplier: Supplier<Bitmap?>,
    private val extendDataWriters: ExtendDataWriterList,
    callback: SaveFileTask.SaveJobCallback,
) : SaveFileTask(context, saveFileTaskInfo, bitmapSupplier, callback) {
    override fun insertTagFlags(flags: Int): Int {
        return super.insertTagFlags(flags) or extendDataWriters.getExtendDataTagFlags()
    }

    override fun isSpaceAvailable(bitmap: Bitmap): Boolean {
        // 安全距离
        val safetyDistance = bitmap.allocationByteCount + extendDataWriters.getNeedStorageSpace()

        return StorageLimitHelper.hasEnoughStorageSpace(OplusEnvironment.StorageType.PHONE_STORAGE, safetyDistance.toLong())
    }

    override fun onPrepare(): Boolean {
        // The check short-circuits: when base preparation fails, no writer's prepare is called.
        return super.onPrepare() && extendDataWriters.prepare()
    }

    override fun writeOtherData(fileUri: Uri) {
        super.writeOtherData(fileUri)
        extendDataWriters.writeExtendData(fileUri)
    }

    companion object
}
