/*
 * Picks and builds the save task for an editing session from the adapter's state. The shared save
 * info is built once. When the adapter reports the OLive-photo stack as valid, an OLive task is
 * tried; otherwise an extra-data task is built from watermark, HDR and parameter writers. Either
 * builder may return null, and then a plain SaveFileTask is used. The editing bitmap is read once
 * and its reference is returned by every supplier, so a later change to the adapter's top entry
 * does not change what is saved.
 */
package com.oplus.gallery.pictureeditorpage.frame.task

import android.content.Context
import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.watermark.file.isUnsavablePattern
import com.oplus.gallery.photoeditor.editingvvm.olive.OLiveThumbnailItem
import com.oplus.gallery.pictureeditorpage.app.olive.OLiveSaveFileTask
import com.oplus.gallery.pictureeditorpage.app.olive.data.OLiveCacheEntry
import com.oplus.gallery.pictureeditorpage.app.parameter.ParameterExtendDataWriter
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkExtendDataWriter
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkImagePack
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.frame.data.EditCacheType
import com.oplus.gallery.pictureeditorpage.frame.data.SaveFileTaskInfo
import com.oplus.gallery.pictureeditorpage.frame.data.SourceBitmapProfile
import com.oplus.gallery.pictureeditorpage.hdrimage.HdrImageEntry
import com.oplus.gallery.pictureeditorpage.hdrimage.HdrImageExtendDataWriter
import java.util.function.Supplier

/**
 * Create save-file task for Editor.
 *
 */
object SaveFileTaskFactory {
    private const val TAG = "SaveFileTaskFactory"

    @JvmStatic
    fun create(
        context: Context,
        adapter: EditorPhotoDataAdapter,
        callback: SaveFileTask.SaveJobCallback,
    ): SaveFileTask {
        val colorSpace = adapter.textureDrum.imagePack.colorSpace
        // dataSourceUri must be set; the !! throws NullPointerException when it is null.
        val saveFileTaskInfo = SaveFileTaskInfo(
            SourceBitmapProfile(adapter.dataSourceUri!!, colorSpace),
            adapter.recycleOriginPicture,
            adapter.deleteOriginPictureAfterEdited,
            100,
            null,
            adapter.modelType,
        )
        // Null when the adapter has no top entry; the OLive path then falls back, and the
        // extra-data path passes the null on through its supplier.
        val editingBitmap = adapter.peek()?.bitmap

        val saveFileTask = if (adapter.isStackAllValid(EditCacheType.OLIVE_PHOTO)) {
            // OLive task
            createOLiveSaveFileTask(context, saveFileTaskInfo, editingBitmap, adapter, callback)
                ?: SaveFileTask(context, saveFileTaskInfo, Supplier { editingBitmap }, callback)
        } else {
            createExtendDataSaveFileTask(context, saveFileTaskInfo, editingBitmap, adapter, callback)
                ?: SaveFileTask(context, saveFileTaskInfo, Supplier { editingBitmap }, callback)
        }

        return saveFileTask
    }

    /**
     * Writers are collected in the order they will prepare and write: watermark, then HDR, then
     * the parameter writer, which is added unconditionally.
     */
    private fun createExtendDataSaveFileTask(
        context: Context,
        saveFileTaskInfo: SaveFileTaskInfo,
        editingBitmap: Bitmap?,
        editorPhotoDataAdapter: EditorPhotoDataAdapter,
        jobCallback: SaveFileTask.SaveJobCallback,
    ): SaveFileTask? {
        // ExtendData task
        val extendDataWriters = mutableListOf<IExtendDataWriter>()

        var waterMarkWriter: WatermarkExtendDataWriter? = null
        val imagePack = editorPhotoDataAdapter.textureDrum.imagePack
        (imagePack as? WatermarkImagePack)?.let {
            // The watermark writer is made only when the pack holds info whose pattern is not
            // unsavable; that info and the pack's capture bitmap go to the writer.
            it.info?.let {
                pair ->
                if (!isUnsavablePattern(it.info?.params?.pattern)) {
                    waterMarkWriter = WatermarkExtendDataWriter(
                        context,
                        pair,
                        it.captureBitmap,
                    )
                }
            }
        }
        waterMarkWriter?.let { extendDataWriters.add(it) }

        var hdrImageWriter: HdrImageExtendDataWriter? = null
        (
            editorPhotoDataAdapter.textureDrum.getPostExtendResource(
                EditCacheType.HDR_IMAGE,
            ) as? HdrImageEntry
            )?.let {
                // An HDR writer needs both an HDR entry among the post-extend resources and its
                // full drawable, which it pairs with the editing bitmap.
                it.fullDrawable?.let { fullDrawable ->
                    hdrImageWriter = HdrImageExtendDataWriter(context, editingBitmap, fullDrawable)
                }
            }
        hdrImageWriter?.let { extendDataWriters.add(it) }

        extendDataWriters.add(ParameterExtendDataWriter(context))

        val extendDataWriterList = if (extendDataWriters.isEmpty()) null else ExtendDataWriterList(extendDataWriters)
        val result = if (extendDataWriterList != null) {
            ExtendDataSaveFileTask(context, saveFileTaskInfo, Supplier { editingBitmap }, extendDataWriterList, jobCallback)
        } else {
            null
        }
        return result
    }

    private fun createOLiveSaveFileTask(
        context: Context,
        saveFileTaskInfo: SaveFileTaskInfo,
        editingBitmap: Bitmap?,
        editorPhotoDataAdapter: EditorPhotoDataAdapter,
        jobCallback: SaveFileTask.SaveJobCallback,
    ): SaveFileTask? {
        // Without a bitmap there is no thumbnail to build, so null is returned and the caller uses
        // the plain task.
        if (editingBitmap == null) {
            GLog.w(TAG) { "<createOLiveSaveFileTask> bitmap is empty! return null task, need use default saveFileTask!" }
            return null
        }
        val textureDrum = editorPhotoDataAdapter.textureDrum
        val oliveCacheEntry = textureDrum.getPostExtendResource(
            EditCacheType.OLIVE_PHOTO,
        ) as? OLiveCacheEntry
        if (oliveCacheEntry == null) {
            GLog.w(TAG) { "<createOLiveSaveFileTask> olive entry is empty! return null task, need use default saveFileTask!" }
            return null
        }
        // 无封面时间时使用 -1
        val coverTime = oliveCacheEntry.coverTimeMs ?: -1L
        // The OLive task receives the whole image pack and the source path instead of extra-data
        // writers.
        return OLiveSaveFileTask(
            context,
            saveFileTaskInfo,
            textureDrum.imagePack,
            OLiveThumbnailItem(editingBitmap, coverTime),
            editorPhotoDataAdapter.dataSourcePath,
            jobCallback,
        )
    }
}
