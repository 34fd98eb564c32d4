/*
 * Saves an edited OLive file as a new copy beside the source, then finishes the copy in
 * MediaStore. onRun checks free space, builds the destination path, copies through
 * MediaStoreCopyFileHelper and hands any non-null response to saveAfterCopy. saveAfterCopy
 * publishes the entry, sets the cover frame, rewrites exif tag flags, may write watermark data,
 * refreshes the video length, updates the local media store and starts a scan. Failures report tip
 * 3 through saveJobCallback and stop the remaining steps, and onRun returns null on every path.
 * The inherited mSaveFile and mTagFlags are set during saveAfterCopy and read by
 * updateLocalMediaStore.
 */
package com.oplus.gallery.pictureeditorpage.app.olive

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import com.oplus.aiunit.vision.CommonUtils
import com.oplus.aiunit.vision.ExifUpdateTimeLog
import com.oplus.aiunit.vision.MultiTypeCallback
import com.oplus.aiunit.vision.OliveSaveScanListener
import com.oplus.gallery.business_lib.util.updateExifTagFlags
import com.oplus.gallery.foundation.exif.raw.ExifUtils
import com.oplus.gallery.foundation.fileaccess.data.CopyFileRequest
import com.oplus.gallery.foundation.fileaccess.data.FileResponse
import com.oplus.gallery.foundation.fileaccess.extension.OliveFileExtenderContainerHelper
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreCopyFileHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.framework.abilities.watermark.IWatermarkAbility
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.isUnsavablePattern
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.olive_editor.OLiveEditor
import com.oplus.gallery.photoeditor.editingvvm.olive.OLiveThumbnailItem
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkImagePack
import com.oplus.gallery.pictureeditorpage.frame.data.ImagePack
import com.oplus.gallery.pictureeditorpage.frame.data.SaveFileTaskInfo
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader
import com.oplus.gallery.pictureeditorpage.frame.task.SaveFileTask
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import java.util.concurrent.TimeUnit

/**
 * coverItem supplies the bitmap and time written as the new cover, and sourceFilePath is both the
 * copied file and the basis of the storage estimate.
 */
class OLiveSaveFileTask(
    private val context: Context,
    saveFileTaskInfo: SaveFileTaskInfo,
    private val imagePack: ImagePack,
    internal val coverItem: OLiveThumbnailItem,
    private val sourceFilePath: String,
    internal val saveJobCallback: SaveFileTask.SaveJobCallback?
) : SaveFileTask(context, saveFileTaskInfo, null, saveJobCallback) {

    /**
     * Any exception from openFileDescriptor is logged and turned into null, which callers treat as
     * failure. Callers own the returned descriptor and close it with use.
     */
    private fun getFileDescriptorSafely(context: Context, uri: Uri, mode: String): ParcelFileDescriptor? {
        return runCatching {
            context.contentResolver.openFileDescriptor(uri, mode)
        }.onFailure {
            GLog.w(TAG, "[getFileDescriptorSafely], open fd fail:${it.message}")
        }.getOrNull()
    }

    /**
     * Each guard below ends the save with tip 3 and skips every later step, so the scan at the end
     * runs only when all checks pass.
     */
    private fun saveAfterCopy(response: FileResponse) {
        // Taken before any work so OliveSaveScanListener receives the start time of the post-copy
        // phase.
        val now = System.currentTimeMillis()
        val isSuccess = response.isSuccess
        if (!isSuccess) {
            GLog.w(TAG) { "<saveAfterCopy> copy file failed. return failed" }
            saveJobCallback?.onTip(3)
            return
        }
        val coverBitmap = coverItem.bitmap
        if (coverBitmap == null) {
            GLog.w(TAG) { "<saveAfterCopy> coverBitmap is null. return failed" }
            saveJobCallback?.onTip(3)
            return
        }
        if (response.file == null || response.uri == null) {
            GLog.w(TAG) { "<saveAfterCopy> file or uri is null." }
            saveJobCallback?.onTip(3)
            return
        }
        mSaveFile = response.file
        val srcFilePath = response.filePath
        val mediaUri = response.uri

        // 写入Exif等数据之前，首先将 IS_PENDING 置为 0
        val newData = getBaseContentValues()
        // This update runs before the existence check below, so the entry is already published
        // even if a later check fails.
        newData.put(MediaStore.Images.Media.IS_PENDING, 0)
        context.contentResolver.update(mediaUri, newData, null, null)

        if (mSaveFile?.exists() != true) {
            GLog.w(TAG) { "<saveAfterCopy> mSaveFile is not exists! return failed" }
            saveJobCallback?.onTip(3)
            return
        }

        // The editor opens the copied file at the response path, not sourceFilePath.
        val latestEditor = OLiveEditor.create(context, srcFilePath)
        if (latestEditor == null) {
            GLog.w(TAG) { "<saveAfterCopy> create olive file failed. return failed" }
            saveJobCallback?.onTip(3)
            return
        }
        // The cover time is converted from milliseconds to microseconds, e.g. 1500 ms becomes
        // 1,500,000 µs.
        latestEditor.setCover(coverBitmap, TimeUnit.MILLISECONDS.toMicros(coverItem.timeMs))

        // The result is only logged; a failed exif update does not stop the save.
        val updateExifResult = updateExifData(context, mediaUri!!)

        GLog.d(TAG) { "<saveAfterCopy> updateExifData=$updateExifResult" }

        var writeExtendDataResult = false
        val pack = imagePack
        // Watermark data is written only for a WatermarkImagePack whose info is non-null.
        if (pack is WatermarkImagePack) {
            val waterMarkInfo = pack.info
            if (waterMarkInfo != null) {
                writeExtendDataResult = writeWaterMarkExtendData(
                    context = context,
                    uri = mediaUri,
                    pack = pack,
                    waterMarkInfo = waterMarkInfo,
                )
            }
        }

        // Runs after the cover and exif rewrites have changed the file contents.
        OliveFileExtenderContainerHelper.refreshOliveVideoLength(mediaUri)

        processOriginalFile()

        // mTagFlags comes from updateExifData; if the exif read failed, it keeps whatever value it
        // held before.
        updateLocalMediaStore(mediaUri, mSaveFile, mTagFlags)

        MediaStoreScannerHelper.scanFileByMediaStoreSingle(
            context, srcFilePath, true,
            OliveSaveScanListener(this, srcFilePath, now)
        )
    }

    /**
     * Reads the exif of the saved file, updates the tag flags and writes the exif back.
     */
    private fun updateExifData(context: Context, uri: Uri): Boolean {
        val startTime = System.currentTimeMillis()
        var exifEntry: ExifUtils.ExifEntry? = null
        // The first pass uses a read-only descriptor. An early return false inside use still
        // closes it, and a null descriptor also returns false.
        getFileDescriptorSafely(context, uri, OpenFileMode.MODE_READ.mode)?.use {
            exifEntry = ExifUtils.readExif(it.fileDescriptor)
            if (exifEntry == null) {
                GLog.e(TAG, "<updateExifData> readExif got null, migrate failed.")
                return false
            }
        } ?: run {
            GLog.e(TAG, "<updateExifData> srcUri fd is null, migrate failed.")
            return false
        }
        exifEntry?.let {
            // The updated flags are stored in mTagFlags so updateLocalMediaStore can record them.
            mTagFlags = it.updateExifTagFlags(addedFlags = 6553600)
        }
        // A second, read-write descriptor is used for writing. A null writeResult means it could
        // not be opened; what writeExif returns is not otherwise inspected.
        val writeResult = getFileDescriptorSafely(context, uri, OpenFileMode.MODE_READ_AND_WRITE.mode)?.use {
            ExifUtils.writeExif(it.fileDescriptor, exifEntry)
        }
        return if (writeResult != null) {
            GLog.d(TAG, null, ExifUpdateTimeLog(startTime))
            true
        } else {
            GLog.e(TAG, "<updateExifData> targetUri fd is null, migrate failed.")
            false
        }
    }

    private fun writeWaterMarkExtendData(
        context: Context,
        uri: Uri,
        pack: WatermarkImagePack,
        waterMarkInfo: WatermarkInfo
    ): Boolean {
        // Patterns reported as unsavable skip writing and return false.
        if (isUnsavablePattern(pack.info?.params?.pattern)) {
            GLog.d(TAG, "[writeWaterMarkExtendData] UnsavablePattern, not need write this!")
            return false
        }
        // The ability is null if the application context is not a GalleryApplication or the
        // ability is absent, giving false.
        val ability = (context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IWatermarkAbility::class.java)
        // Both the ability and the file operator are closed by use. A null operator yields false,
        // otherwise the result of saveCaptureBitmapAndInfo is returned.
        return ability?.use {
            it.newWatermarkFileOperator(uri, OpenFileMode.MODE_READ_AND_WRITE)?.use { operator ->
                operator.saveCaptureBitmapAndInfo(pack.captureBitmap, waterMarkInfo)
            }
        } ?: false
    }

    override fun onRun(jc: AsyncLoader.JobContext?): Bitmap? {
        val startTime = System.currentTimeMillis()
        // The estimate doubles the source length plus the cover allocation, e.g. a 10 MB source
        // and an 8 MB bitmap need 36 MB free.
        val videoLength = File(sourceFilePath).length()
        val coverByteSize = coverItem.bitmap?.allocationByteCount ?: 0
        val estimateSize = (videoLength + coverByteSize) * 2

        val isStorageAvailable = StorageLimitHelper
            .hasEnoughStorageSpace(OplusEnvironment.StorageType.PHONE_STORAGE, estimateSize)
        if (!isStorageAvailable) {
            // Lack of space reports tip 1, distinct from the tip 3 used for other failures.
            saveJobCallback?.onTip(1)
            return null
        }

        val srcFile = File(sourceFilePath)
        if (!srcFile.exists()) {
            GLog.w(TAG) { "<onRun> srcFile is not exists, return failed!" }
            saveJobCallback?.onTip(3)
            return null
        }
        // The copy goes in the source's directory as mSaveFileName, a dot and the source suffix,
        // e.g. name b with suffix jpg gives dir/b.jpg.
        val dstFilePath = StringBuffer(srcFile.parentFile.absolutePath)
            .append(File.separator)
            .append(mSaveFileName)
            .append(".")
            .append(FilePathUtils.getFilePathSuffix(sourceFilePath))
            .toString()
        val isOTG = OplusEnvironment.isOtgFile(dstFilePath)
        // The destination counts as SD card when the external path is null or the destination
        // starts with it.
        val isSdCard = (OplusEnvironment.getExternalPath().let {
            it == null || dstFilePath.startsWith(it)
        })
        val dstFile = File(dstFilePath)
        // Exceptions from building the request, copying or post-processing stop here and report
        // tip 3; onRun still returns null.
        runCatching {
            val fileRequest = CopyFileRequest.Builder()
                .setSrcFile(srcFile)
                .setTargetFile(dstFile)
                .setImage(true)
                .setOTG(isOTG)
                .setSdCard(isSdCard)
                .setOnlyWriteStreams(true)
                .setCopyFileCallBack(MultiTypeCallback.oliveSaveFileCallback)
                .builder()
            // A null response reports tip 3 without calling saveAfterCopy.
            val copyFileResponse = MediaStoreCopyFileHelper.copyFile(context, fileRequest)
            if (copyFileResponse != null) {
                GLog.d(TAG) { CommonUtils.appendTime(startTime, StringBuilder("<onRun> copyFile costTime=")) }
                saveAfterCopy(copyFileResponse)
            } else {
                saveJobCallback?.onTip(3)
            }
        }.onFailure {
            GLog.w(TAG) { "<onRun> save failed: ${it.message}" }
            saveJobCallback?.onTip(3)
        }
        return null
    }

    companion object {
        private const val TAG = "OLiveSaveFileTask"
    }
}
