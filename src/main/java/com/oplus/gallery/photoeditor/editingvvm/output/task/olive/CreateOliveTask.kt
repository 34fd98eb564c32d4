/*
 * Turns an edited photo plus an exported video into an olive file, writing every intermediate step
 * to one temporary JPEG in the olive save directory before copying it over the original path. The
 * cover bitmap, with a gainmap attached for Ultra HDR content, is saved first; OLiveCreator then
 * attaches the video at the cover time, and OLiveEditor applies the trim range. Any extended data
 * stored after the original's image bytes is appended next, and the media row is updated last. A
 * missing required SaveData key ends run quietly, while a missing video or save file throws
 * SaveTaskException. The video path is read from KEY_OLIVE_VIDEO_FILE_PATH, which
 * ExportVideoToInternalDirTask stores on success.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task.olive

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.net.Uri
import com.oplus.aiunit.vision.CommonMathUtils
import com.oplus.aiunit.vision.FileAvailableLogMessage
import com.oplus.aiunit.vision.HandleExtendDataSkipMessage
import com.oplus.aiunit.vision.LogFormatUtils
import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.aiunit.vision.UhdrGainmapLog
import com.oplus.aiunit.vision.VideoTrimRangeLog
import com.oplus.gallery.addon.graphics.UltraHdrInfo
import com.oplus.gallery.addon.graphics.toGainmap
import com.oplus.gallery.business_lib.helper.BitmapSaveHelper
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.olive_decoder.OLiveDecode
import com.oplus.gallery.olive_editor.OLiveCreator
import com.oplus.gallery.olive_editor.OLiveEditor
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveSaveData
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.utils.OliveVideoEditUtils
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.SaveTaskException
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageType
import com.oplus.gallery.standard_lib.codec.drawable.IHdrImageContent
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import kotlin.io.copyTo

internal class CreateOliveTask(override val saveData: SaveData) : ISaveTask {
    override val name: String
        get() = TAG

    /**
     * The order is fixed: the creator and editor open targetFilePath, so the cover must exist
     * first. The trim and the extended data act on that same file, and the copy back must come
     * only after all of them.
     */
    override fun run() {
        // 预备数据
        val context = saveData.find<Context>("KEY_CONTEXT", TAG) ?: return
        val resultUri = saveData.find<Uri>("KEY_RESULT_URI", TAG) ?: return
        val oliveVideoFilePath = saveData.find<String>("KEY_OLIVE_VIDEO_FILE_PATH", TAG) ?: return
        val saveFile = saveData.find<File>("KEY_SAVE_FILE", TAG) ?: return
        val fileAbsolutePath = saveData.find<String>("KEY_FILE_PATH", TAG) ?: return
        val effectedBitmap = saveData.find<Bitmap>("KEY_EFFECT_BITMAP", TAG) ?: return
        val targetContentValues =
            saveData.find<ContentValues>("KEY_TARGET_CONTENT_VALUES", TAG) ?: return
        val oliveData = saveData.find<OliveSaveData>("KEY_OLIVE_DATA", TAG)
        val colorSpace = saveData.find<ColorSpace>("KEY_COLOR_SPACE", TAG)
        // Falls back to full JPEG quality, 100, when no quality was stored.
        val quality = saveData.find<Int>("KEY_QUALITY", TAG) ?: 100

        if (!LogMessageBuilder.fileExists(oliveVideoFilePath)) {
            throw SaveTaskException(3, "create olive, but video file not exist!")
        }

        if (!saveFile.exists()) {
            throw SaveTaskException(3, "create olive, but file not exist!")
        }
        val dirPath = OliveVideoEditUtils.getSaveDir().absolutePath
            ?: return
        val targetFilePath = buildString {
            append(dirPath)
            append(File.separator)
            append("olive_cover_tmp.jpg")
        }

        // A cover frame picked by the user wins over the edited result bitmap, and the gainmap
        // below is attached to whichever one is chosen.
        val coverBitmap = oliveData?.thumbnailItem?.bitmap ?: effectedBitmap
        // Bitmap.gainmap needs Android U. The gainmap is built only for UHDR content whose
        // metadata is UltraHdrInfo; any other HDR type leaves the cover as plain SDR.
        if (ApiLevelUtil.isAtLeastAndroidU()) {
            (saveData.find<IHdrImageContent>("KEY_HDR_IMAGE_CONTENT", TAG))?.let {
                if (it.metadata.hdrType == HdrImageType.UHDR) {
                    (it.metadata.metadata as? UltraHdrInfo)?.let { info ->
                        coverBitmap.gainmap = info.toGainmap(it.grayImage)
                        GLog.d(TAG, 5, UhdrGainmapLog(coverBitmap))
                    }
                }
            }
        }
        GLog.d(TAG, 3) {
            val builder = LogMessageBuilder.newLogBuilder("[run] bitmap = ")
            LogFormatUtils.appendBitmapWidth(coverBitmap, builder, " x ")
            builder.append(coverBitmap.height).toString()
        }
        BitmapSaveHelper.saveBitmapToFile(coverBitmap, "image/jpeg", colorSpace, quality, File(targetFilePath))
        val coverTimeInUs: Long
        // The original file is decoded so its own cover time and video range can serve as
        // fallbacks when no thumbnail item exists.
        val decoder = OLiveDecode.create(fileAbsolutePath)
        val photo = decoder.decode()
        FileInputStream(oliveVideoFilePath).use {
            val editor = OLiveCreator.create(ContextGetter.context, targetFilePath)
            // The cover time comes from the thumbnail, then from the decoded photo, then 0. For
            // example, a timeMs of 1500 becomes 1_500_000 µs.
            coverTimeInUs = oliveData?.thumbnailItem?.let {
                TimeUnit.MILLISECONDS.toMicros(it.timeMs)
            } ?: photo?.coverTimeInUs ?: 0L
            val ret =
                editor?.setVideoData(it, coverTimeInUs, "video/mp4", "oplus")
            // A null editor yields a null ret and fails the same way as a non-zero status.
            if (ret == null || ret != 0) {
                throw SaveTaskException(3, "create olive failed result=$ret")
            }
        }
        // The start and end use the same fallback chain as the cover time. When both fall back to
        // 0, the check below skips trimming, since 0 < 0 is false.
        val videoStartUs = oliveData?.thumbnailItem?.let {
            TimeUnit.MILLISECONDS.toMicros(it.startMs)
        } ?: photo?.microVideo?.videoStartUs ?: 0L
        val videoEndUs = oliveData?.thumbnailItem?.let {
            TimeUnit.MILLISECONDS.toMicros(it.endMs)
        } ?: photo?.microVideo?.videoEndUs ?: 0L
        val oliveEditor = OLiveEditor.create(ContextGetter.context, targetFilePath)
        oliveEditor?.let {
            GLog.d(TAG, 5, VideoTrimRangeLog(videoStartUs, videoEndUs))
            // Trimming is applied only for a non-empty range. An editor that cannot be created
            // skips the trim silently rather than throwing.
            if (videoStartUs < videoEndUs) {
                if (!oliveEditor.setVideoTrimRange(videoStartUs, videoEndUs)) {
                    throw SaveTaskException(3, "set video trim range failed")
                }
            }
        }
        // When the original is an extended file type, everything after originalDataLength is extra
        // data. For example, with 4_000_000 original bytes in a 4_200_000-byte file, the last
        // 200_000 bytes are appended to the temp file.
        FileExtendedContainer().use { extendedContainer ->
            extendedContainer.setDataSource(fileAbsolutePath, OpenFileMode.MODE_READ_AND_WRITE)
            if (extendedContainer.isExtendFileType) {
                val fis = FileInputStream(fileAbsolutePath)
                fis.use {
                    val skipBytes = extendedContainer.originalDataLength
                    it.skip(skipBytes)
                    GLog.d(TAG, 3, FileAvailableLogMessage(it))

                    // Append mode keeps the cover and video already written to the temp file, so
                    // the extra data lands after them.
                    val os = FileOutputStream(targetFilePath, true)
                    os.use {
                        fis.copyTo(os)
                    }
                }
            } else {
                GLog.d(TAG, 3, HandleExtendDataSkipMessage)
            }
        }

        // The original path is opened without append, so its old content is replaced entirely by
        // the finished temp file.
        FileInputStream(targetFilePath).use { input ->
            FileOutputStream(fileAbsolutePath).use { fos ->
                input.copyTo(fos)
            }
        }
        // The media row is updated only after the file on disk holds the new olive content.
        context.contentResolver.update(resultUri, targetContentValues, null, null)
        // 删除临时文件
        File(targetFilePath).delete()
        File(CommonMathUtils.concat3(dirPath, File.separator, "olive_save_tmp")).delete()
    }

    companion object {
        const val TAG = "CreateOliveTask"
    }
}
