/*
 * Rewrites the cover frame and the video trim range of an Olive file through OLiveEditor. The
 * cover bitmap comes from the OliveSaveData thumbnail item and gets an Ultra HDR gain map when
 * KEY_HDR_IMAGE_CONTENT is present. It is encoded as a JPEG in the edit temp directory, and that
 * file is passed to the editor with its frame time. A restore to the original cover exits early, a
 * missing bitmap or editor throws SaveTaskException with code 3, and the bitmap used is stored
 * back as KEY_EFFECT_BITMAP.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task.olive

import android.content.Context
import android.graphics.ColorSpace
import android.os.Build
import androidx.annotation.RequiresApi
import com.oplus.gallery.addon.graphics.toGainmap
import com.oplus.gallery.business_lib.helper.BitmapSaveHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.olive_editor.OLiveEditor
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveSaveData
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.SaveTaskException
import com.oplus.gallery.standard_lib.codec.drawable.IHdrImageContent
import com.oplus.gallery.standard_lib.codec.drawable.UHdrMetadataPack
import com.oplus.gallery.standard_lib.file.File
import java.util.concurrent.TimeUnit

/**
 * 更新 cover
 */
class UpdateCoverTask(
    override val saveData: SaveData,
) : ISaveTask {
    override val name = "UpdateCoverTask"

    @RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    override fun run() {
        val context = saveData.find<Context>("KEY_CONTEXT", name) ?: return
        val oliveData = saveData.find<OliveSaveData>("KEY_OLIVE_DATA", name) ?: return

        // The three flags exclude one another. An unchanged cover sets isDeleteCover, a changed
        // cover with a restore action sets isRestoreToOriginalCover, and a changed cover without
        // one sets usingTmpFile.
        val isDeleteCover = !oliveData.hasImageCoverChanged
        val isRestoreToOriginalCover = isDeleteCover.not() && oliveData.isRestoreToOriginalCoverAction
        val usingTmpFile = isDeleteCover.not() && isRestoreToOriginalCover.not()
        // 原封面就是新封面，且没有编辑过，不需要做操作
        if (isRestoreToOriginalCover) {
            GLog.d(TAG, 3) { "<run> OK, no need execute when isDeleteCover." }
            return
        }

        // 更新olive封面
        val readFilePath = if (isDeleteCover) {
            // For an unchanged cover the editor opens the file from KEY_TEMP_FILE; otherwise it
            // opens the file at KEY_FILE_PATH. A missing key ends the task silently.
            saveData.find<File>("KEY_TEMP_FILE", name)?.absolutePath ?: return
        } else if (usingTmpFile) {
            saveData.find<String>("KEY_FILE_PATH", name) ?: return
        } else {
            saveData.find<String>("KEY_FILE_PATH", name) ?: return
        }
        // These two failures throw instead of returning, so the save is reported as failed rather
        // than skipped.
        val aIsBitmap = oliveData.thumbnailItem.bitmap ?: throw SaveTaskException(3,
            "modify cover but bitmap null!")
        val oliveEditor = OLiveEditor.create(context, readFilePath) ?: throw SaveTaskException(
            3,
            "modify cover but oliveEditor null!"
        )

        // 这里先把ultra hdr信息补全
        saveData.find<IHdrImageContent>("KEY_HDR_IMAGE_CONTENT", name)?.let { imageComponent ->
            val gainmap = (imageComponent.metadata as? UHdrMetadataPack)?.metadata?.toGainmap(imageComponent.grayImage)
            // Metadata that is missing or not a UHdrMetadataPack yields null, which clears any
            // gain map already on the bitmap.
            aIsBitmap.gainmap = gainmap
        }
        // 封面信息
        val colorSpace = saveData.find<ColorSpace>("KEY_COLOR_SPACE", name)
        // When no quality was supplied, the JPEG is written at the highest quality, 100.
        val quality = saveData.find<Int>("KEY_QUALITY", name) ?: 100
        // The name is fixed, so every run writes tmp_cover.jpg in the same edit temp directory.
        val targetFileName = TEMP_COVER_FILE_PREFIX + ".jpg"
        val targetFile = File(BitmapSaveHelper.getEditTmp(context), targetFileName)

        BitmapSaveHelper.saveBitmapToFile(
            aIsBitmap,
            "image/jpeg",
            colorSpace,
            quality,
            targetFile
        )
        // The editor takes microseconds, so a frame at 1500 ms is passed as 1500000.
        val resultCover = oliveEditor.setCover(
            targetFile.absolutePath, TimeUnit.MILLISECONDS
                .toMicros(oliveData.thumbnailItem.timeMs)
        )
        // startTimeMs , endTimeMs设置单位为微秒
        saveData.find<OliveSaveData>("KEY_OLIVE_DATA", name)?.thumbnailItem?.let { trimInfo ->
            val resultClip = oliveEditor.setVideoTrimRange(
                TimeUnit.MILLISECONDS.toMicros(trimInfo.startMs),
                TimeUnit.MILLISECONDS.toMicros(trimInfo.endMs)
            )
            // The cover bitmap is stored under KEY_EFFECT_BITMAP, now carrying any gain map added
            // above.
            saveData.data["KEY_EFFECT_BITMAP"] = aIsBitmap
            GLog.d(TAG, 5) { "<run>, setCoverResult=$resultCover resultClip=$resultClip" }
        }
    }

    companion object {
        private const val TAG = "UpdateCoverTask"
        private const val TEMP_COVER_FILE_PREFIX = "tmp_cover"
    }
}
