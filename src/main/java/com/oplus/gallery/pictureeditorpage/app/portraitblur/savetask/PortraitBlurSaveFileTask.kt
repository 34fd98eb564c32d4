/*
 * Saves a portrait-blur edit as an image file and reports the outcome through the save callback.
 * onRun reads exif and the original-data length from the source, may re-capture a watermark bitmap
 * from the unwatermarked image, and turns the effect bitmap back by the photo rotation. It then
 * checks free space and, on Android U or later, attaches an Ultra HDR gainmap. Next it writes a
 * temp file carrying exif, cloned extension data, watermark data and portrait-blur data, which
 * BitmapSaveHelper stores and MediaStore is updated for. Every exit after the space check goes
 * through notifyResult, while the space check sends only its own tip.
 */
package com.oplus.gallery.pictureeditorpage.app.portraitblur.savetask

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.system.Os
import android.system.OsConstants

import com.oplus.gallery.addon.graphics.toGainmap
import com.oplus.gallery.addon.graphics.UltraHdrInfo
import com.oplus.gallery.business_lib.helper.BitmapSaveHelper
import com.oplus.gallery.foundation.exif.raw.ExifUtils
import com.oplus.gallery.foundation.fileaccess.extension.CloneMode
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.fileaccess.extension.setDataSource
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.portraitblur.IPortraitBlurAbility
import com.oplus.gallery.framework.abilities.watermark.IWatermarkAbility
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.pictureeditorpage.app.portraitblur.PortraitBlurImagePack
import com.oplus.gallery.pictureeditorpage.frame.data.SaveFileTaskInfo
import com.oplus.gallery.pictureeditorpage.frame.data.SourceBitmapProfile
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader
import com.oplus.gallery.pictureeditorpage.frame.task.OriginPhotoSaveFileTask
import com.oplus.gallery.pictureeditorpage.frame.task.SaveFileTask
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import kotlin.io.use
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max

/**
 * The parent task gets imagePack.effectBitmap and colorSpace at construction, but onRun later
 * replaces imagePack.effectBitmap with a rotated copy and saves that copy instead.
 */
internal class PortraitBlurSaveFileTask(
    internal val context: Context,
    internal val imagePack: PortraitBlurImagePack,
    modelType: String,
    internal val sourceUri: Uri,
    internal val filePath: String,
    private val callback: SaveFileTask.SaveJobCallback?,
) : OriginPhotoSaveFileTask(
    context,
    SaveFileTaskInfo(
        sourceBitmapProfile = SourceBitmapProfile(sourceUri, imagePack.colorSpace),
        bitmap = imagePack.effectBitmap,
        modelType = modelType,
    ),
    callback,
) {

    /**
     * On success, sends TIP_TYPE_SUCCESS and then onComplete with the parent's mItemPath and
     * mAlbumPath. On failure, only TIP_TYPE_ERROR is sent and the other arguments are ignored.
     * With a null callback, nothing is reported.
     */
    internal fun notifyResult(uri: Uri?, originFilePath: String?, isSuccess: Boolean, effectBitmap: Bitmap?) {
        GLog.d(TAG, "callback isSuccess = $isSuccess")
        if (isSuccess) {
            callback?.onTip(TIP_TYPE_SUCCESS)
            callback?.onComplete(uri, mItemPath, mAlbumPath, originFilePath, effectBitmap)
        } else {
            callback?.onTip(TIP_TYPE_ERROR)
        }
    }

    /**
     * Returns target long side divided by source long side, e.g. a 1000x750 source and a 4000x3000
     * target give 4.0. A 0x0 target gives 0, which callers must treat as "no scale".
     */
    private fun getScaleFactor(srcWidth: Int, srcHeight: Int, targetWidth: Int, targetHeight: Int): Float {
        val maxOrigLength = max(srcWidth, srcHeight)
        if (maxOrigLength == 0) {
            GLog.e(TAG, "getScaleFactor, maxOrigLength is zero, return NO_SCALE")
            return NO_SCALE
        }

        return max(targetWidth, targetHeight) / maxOrigLength.toFloat()
    }

    /**
     * 根据传入的options和角度对bitmap进行处理
     */
    internal fun rotateAndScaleBitmap(options: BitmapFactory.Options, bitmap: Bitmap?, rotation: Int): Bitmap? {
        // A null bitmap gives null; otherwise the bitmap is rotated about its centre and then
        // scaled to the long side of options.outWidth/outHeight.
        return bitmap?.let {
            val timeMillis = System.currentTimeMillis()
            var scale = NO_SCALE
            val timeMillisScale = System.currentTimeMillis()
            // Any failure while computing the scale falls back to NO_SCALE, so the bitmap is still
            // rotated.
            runCatching {
                scale = getScaleFactor(it.width, it.height, options.outWidth, options.outHeight)
                GLog.d(TAG, "getScaleFactor, scale is $scale, cost: ${System.currentTimeMillis() - timeMillisScale}ms")
            }.onFailure { error ->
                GLog.d(TAG, "getScaleFactor, fail error: $error")
                scale = NO_SCALE
            }

            val matrix = Matrix()
            val w = it.width
            val h = it.height
            // Brings negative angles into range, e.g. -90 becomes 270, so the zero check below
            // sees a full turn as no rotation.
            val realRotation = (rotation + 360) % 360
            if (realRotation != 0) {
                matrix.postRotate(realRotation.toFloat(), (w / 2).toFloat(), (h / 2).toFloat())
            }
            // Skips scale 0, which getScaleFactor returns when the target size is 0x0 (for example
            // a missing photoSize), so only rotation is applied.
            if (scale != NO_SCALE && scale > 0f) {
                matrix.postScale(scale, scale)
            }

            // With no rotation and no scale, the same bitmap instance is returned rather than a
            // copy.
            if (matrix.isIdentity) {
                return it
            }

            // createBitmap sizes the result to the transformed bounds, so a 90-degree turn of a
            // 400x300 bitmap yields 300x400.
            val newBitmap = Bitmap.createBitmap(it, 0, 0, it.width, it.height, matrix, true)
            GLog.d(TAG, "rotateAndScaleBitmap: cost =  ${System.currentTimeMillis() - timeMillis}ms")

            newBitmap
        }
    }

    /**
     * Always returns null. The result reaches the caller only through callback tips and
     * notifyResult, including the asynchronous scan callback.
     */
    override fun onRun(jc: AsyncLoader.JobContext?): Bitmap? {
        // 处理对原图的后续操作，包括获取尺寸，存放exif等信息等
        // 获取文件大小
        val originalFileLength = File(filePath).length()
        var originPhotoLength = originalFileLength
        var exifEntry: ExifUtils.ExifEntry? = null

        // 获取exif数据
        context.contentResolver?.openFileDescriptor(sourceUri, "r")?.use { pfd ->
            // 将文件指针重置到文件开始
            Os.lseek(pfd.fileDescriptor, 0, OsConstants.SEEK_SET)
            // 获取exif
            exifEntry = ExifUtils.readExif(pfd.fileDescriptor)
            // 将文件指针重置到文件开始
            Os.lseek(pfd.fileDescriptor, 0, OsConstants.SEEK_SET)
            // When the source parses as an extended container, its originalDataLength is kept;
            // otherwise the whole file length is used, so the difference below becomes zero.
            val dataStore = FileExtendedContainer()
            originPhotoLength = if (dataStore.setDataSource(pfd, OpenFileMode.MODE_READ)) {
                dataStore.originalDataLength
            } else {
                originalFileLength
            }
            // Closed by hand, because this container is not wrapped in use.
            dataStore.close()
        }
        // Starts from the pack's captured watermark bitmap, which the block below may replace.
        var watermarkBitmap = imagePack.captureBitmap
        val watermarkPattern = imagePack.watermarkInfo?.params?.pattern
        // The watermark is re-captured for the normal pattern or whenever a capture bitmap already
        // exists.
        if (watermarkPattern == WatermarkPattern.PATTERN_NORMAL || watermarkBitmap != null) {
            val photoWatermarkAbility = context.applicationContext.let {
                it.applicationContext as? GalleryApplication
            }?.getAppAbility(IWatermarkAbility::class.java)

            photoWatermarkAbility?.use { ability ->
                val resultBitmap = imagePack.unwatermarkedBitmap?.let { sourceBitmap ->
                    sourceBitmap.copy(sourceBitmap.config, sourceBitmap.isMutable)
                }
                // Works on a copy so the ability never draws into the pack's unwatermarked bitmap;
                // if that bitmap is null, the original capture bitmap stays.
                resultBitmap?.let {
                    var watermarkRect = Rect()
                    // displayRect is in photoSize coordinates and is divided down to bitmap
                    // coordinates. Example: photo long side 4000, bitmap 1000, scale 4; left 401
                    // floors to 100 and right 803 ceils to 201, so the rect rounds outward.
                    imagePack.watermarkInfo?.let { watermarkInfo ->
                        val scale = getScaleFactor(
                            it.width,
                            it.height,
                            watermarkInfo.photoSize?.width ?: 0,
                            watermarkInfo.photoSize?.height ?: 0,
                        )
                        watermarkInfo.params?.displayRect?.let { rect ->
                            watermarkRect = Rect(
                                floor(rect.left / scale).toInt(),
                                floor(rect.top / scale).toInt(),
                                ceil(rect.right / scale).toInt(),
                                ceil(rect.bottom / scale).toInt(),
                            )
                        }
                    }
                    GLog.d(
                        TAG,
                        "captureUnwatermarkedBitmap: unwatermarkedBitmap width = ${it.width}" +
                            " , height = ${it.height} captureRect = $watermarkRect",
                    )
                    // Rotation and the mapped rect go to the ability, and its result replaces
                    // watermarkBitmap.
                    watermarkBitmap = ability.captureBitmap(imagePack.photoRotation, watermarkRect, it)
                }
            }
        }
        // Front images are also scaled to the long side of photoSize; a missing photoSize gives
        // 0x0, which rotateAndScaleBitmap reduces to rotation only.
        if (imagePack.isFront) {
            val semanticOptions = BitmapFactory.Options()
            semanticOptions.outWidth = (imagePack.watermarkInfo?.photoSize?.width ?: 0)
            semanticOptions.outHeight = (imagePack.watermarkInfo?.photoSize?.height ?: 0)
            imagePack.effectBitmap = rotateAndScaleBitmap(
                semanticOptions,
                imagePack.effectBitmap,
                -imagePack.photoRotation,
            )
        } else {
            imagePack.effectBitmap = BitmapUtils.rotateBitmap(
                imagePack.effectBitmap,
                -imagePack.photoRotation,
                false,
            )
        }
        // Space estimate in bytes: extension bytes, e.g. 5,000,000 file minus 4,200,000 original
        // data gives 800,000, plus the in-memory sizes of both bitmaps and the HDR data.
        // coerceAtLeast stops a negative difference.
        val diffExtendLength = (originalFileLength - originPhotoLength).coerceAtLeast(0L)
        val watermarkCapacity = watermarkBitmap?.allocationByteCount ?: 0
        val sourceBitmapSize = imagePack.effectBitmap?.allocationByteCount ?: 0
        val hdrLength = imagePack.hdrImageDrawable?.size() ?: 0
        val expectLength = watermarkCapacity + diffExtendLength + sourceBitmapSize + hdrLength
        // check：有效存储空间不足
        if (!StorageLimitHelper.hasEnoughStorageSpace(OplusEnvironment.StorageType.PHONE_STORAGE, expectLength)) {
            // Returns without notifyResult, so the caller sees only the space-full tip.
            callback?.onTip(TIP_TYPE_SPACE_FULL)
            return null
        }
        // The gainmap is attached only when the metadata is UltraHdrInfo on Android U or later.
        // Clearing hdrImageDrawable then means savePortraitBlurInfo later receives null; in every
        // other case the HDR data is passed on to it.
        imagePack.hdrImageDrawable?.let {
            val metaData = it.metadata.metadata
            val hdrInfo = metaData as? UltraHdrInfo
            if (hdrInfo != null && ApiLevelUtil.isAtLeastAndroidU()) {
                // 只有Android U以上 才后续执行写入Ultra HDR的动作
                imagePack.effectBitmap?.setGainmap(hdrInfo.toGainmap(it.grayImage))
                imagePack.hdrImageDrawable = null
            }
        }
        val effectBitmap = imagePack.effectBitmap
        // A failed rotation or a missing effect bitmap ends as a failed save.
        if (effectBitmap == null) {
            notifyResult(sourceUri, filePath, false, null)
            return null
        }

        // Declared outside try so the catch block can delete a temp file that was already written.
        var savedTempFile: File? = null
        try {
            val file = File(filePath)
            // The source's timestamp is read before saving and later applied to both the temp file
            // and the saved file.
            val fileLastModified = file.lastModified()

            // 把bitmap写入临时文件中。
            val tempFile = BitmapSaveHelper.saveTempFile(
                context,
                "$mSaveFileName" + "_${Thread.currentThread().id}",
                effectBitmap,
                mColorSpace,
                mSavingTimestamp,
                mLatLng,
                BitmapSaveHelper.getCompressFormatByMimeType(mMimeType),
                if (mQuality > 0) {
                    // A quality of zero or less falls back to 100.
                    mQuality
                } else {
                    100
                },
            )
            savedTempFile = tempFile
            // The timestamp is set before the existence check, and a missing temp file counts as a
            // failure.
            tempFile.setLastModified(fileLastModified)
            if (!tempFile.exists()) {
                notifyResult(sourceUri, filePath, false, imagePack.effectBitmap)
                return null
            }

            // Source exif, or an empty entry when none was read; the current aperture, if set, is
            // stored as the F-number.
            val entry = exifEntry ?: ExifUtils.ExifEntry()
            val aperture = imagePack.currentAperture?.toFloat()
            aperture?.let {
                entry.setFNumber(it.toString())
            }
            // 添加标记位
            mTagFlags = updateExifTagFlags(entry, addFlags = 16777216)
            // mTagFlags is updated before the exif is written, and the same flags are passed to
            // updateLocalMediaStore after a successful save.
            ExifUtils.writeExif(tempFile.file.absolutePath, entry)
            // A temp file without an absolute path cannot take the cloned extension data, so the
            // save fails.
            val tempFilePath = tempFile.absolutePath ?: run {
                notifyResult(sourceUri, filePath, false, imagePack.effectBitmap)
                return null
            }

            // Copies only the extension data of the file at filePath onto the temp file, before
            // the watermark and portrait-blur records are written into it.
            FileExtendedContainer().use {
                it.setDataSource(ContextGetter.context, filePath, -1, OpenFileMode.MODE_READ)
                val cloneResult = it.clone(tempFilePath, CloneMode.EXTENSION_ONLY)
                GLog.d(TAG, "saveAndRename: cloneResult = $cloneResult")
            }

            // 设置扩展资料信息
            ParcelFileDescriptor.open(tempFile.file, ParcelFileDescriptor.MODE_READ_WRITE)?.use { pfd ->
                Os.lseek(pfd.fileDescriptor, 0, OsConstants.SEEK_SET)
                // Both abilities below write through the same read-write descriptor on the temp
                // file.
                val photoWatermarkAbility = context.applicationContext.let {
                    it as? GalleryApplication
                }?.getAppAbility(IWatermarkAbility::class.java)

                // 写水印信息
                photoWatermarkAbility.use {
                    // Stores the watermark bitmap, whether re-captured or original, together with
                    // the pack's watermark info.
                    val watermarkFileOperator = photoWatermarkAbility?.newWatermarkFileOperator(
                        pfd,
                        OpenFileMode.MODE_READ_AND_WRITE,
                    )
                    watermarkFileOperator?.saveCaptureBitmapAndInfo(
                        watermarkBitmap,
                        imagePack.watermarkInfo,
                    )
                }

                // 写人像模糊扩展资料
                Os.lseek(pfd.fileDescriptor, 0, OsConstants.SEEK_SET)
                // The file pointer is reset first because the watermark writer may have moved it.
                // Strength and aperture default to 0 when unset.
                val portraitAbility = context.applicationContext.let {
                    it as? GalleryApplication
                }?.getAppAbility(IPortraitBlurAbility::class.java)
                portraitAbility.use {
                    portraitAbility?.newExtendedFileOperator(pfd, OpenFileMode.MODE_READ_AND_WRITE)
                        ?.savePortraitBlurInfo(
                            imagePack.isFront,
                            imagePack.currentBlurStrength ?: 0f,
                            imagePack.currentAperture?.toFloat() ?: 0f,
                            imagePack.hdrImageDrawable,
                        )
                }
            }

            // 获取公共参数
            val baseContentValues = getBaseContentValues()
            // 将文件保存成功
            val response = BitmapSaveHelper.saveToNewFileIfExists(
                context,
                file,
                tempFile,
                baseContentValues,
                true,
                true,
                true,
            )
            // IS_PENDING is cleared so the new row becomes visible, then the local store and
            // timestamp are updated. Success is reported only once the scan callback gives the
            // scanned uri.
            if (response?.isSuccess == true) {
                val pathValues = ContentValues()
                pathValues.put(MediaStore.Images.ImageColumns.IS_PENDING, 0)
                context.contentResolver.update(response.uri, pathValues, null, null)
                updateLocalMediaStore(sourceUri, file, mTagFlags)
                response.file.setLastModified(fileLastModified)

                // 异步扫描文件
                MediaStoreScannerHelper.scanFileByMediaStoreSingle(
                    context,
                    response.filePath,
                    true,
                ) { _, uri ->
                    notifyResult(uri, response.filePath, true, imagePack.effectBitmap)
                }
            } else {
                // 删除临时文件
                if (tempFile.exists()) {
                    // A failed save removes the temp file before reporting failure.
                    tempFile.delete()
                }
                notifyResult(sourceUri, filePath, false, imagePack.effectBitmap)
            }
        } catch (e: Throwable) {
            // Any throwable, including ones from Os or ability calls, ends as a failed save after
            // the temp file is removed.
            GLog.e(TAG, "saveAndRename: save file failed. $e")
            if (savedTempFile?.exists() == true) {
                savedTempFile?.delete()
            }
            notifyResult(sourceUri, filePath, false, imagePack.effectBitmap)
        }

        return null
    }

    /**
     * Tip codes sent through callback.onTip; NO_SCALE marks the identity scale.
     */
    companion object {
        private const val TAG = "PortraitBlurSaveFileTask"
        private const val NO_SCALE = 1.0f
        private const val TIP_TYPE_SUCCESS = 0
        private const val TIP_TYPE_SPACE_FULL = 1
        private const val TIP_TYPE_ERROR = 3
    }
}
