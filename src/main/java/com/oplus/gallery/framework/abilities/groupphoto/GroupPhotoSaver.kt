/*
 * Saves a processed group photo as a JPEG that either replaces the source image or is written
 * beside it. createTempGpImageFile writes the bitmap to a cache file named per thread, then copies
 * in the source's EXIF (with updated size, date and orientation), its extension data, and the face
 * lists. saveFile checks free space, calls createTempGpImageFile, picks a target path, moves the
 * temp file there through MediaStore, updates or inserts the database row and starts a scan that
 * reports the result. saveFile reads EXIF flags that createTempGpImageFile stored on the instance,
 * so the two must run in that order on the same object.
 */
package com.oplus.gallery.framework.abilities.groupphoto

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.util.Size
import androidx.annotation.WorkerThread
import com.oplus.aiunit.vision.newUpdateBuilder
import com.oplus.aiunit.vision.SavedFileTagFlagsConverter
import com.oplus.aiunit.vision.MediaContentValuesConverter
import com.oplus.aiunit.vision.ScannerResultCallback
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.utils.ImageTypeUtils
import com.oplus.gallery.business_lib.util.updateExifTagFlags
import com.oplus.gallery.foundation.dbaccess.req.InsertReq
import com.oplus.gallery.foundation.exif.raw.ExifUtils
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.fileaccess.data.DeleteFileRequest
import com.oplus.gallery.foundation.fileaccess.data.RenameToFileRequest
import com.oplus.gallery.foundation.fileaccess.extension.CloneMode
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreMoveFileHelper
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.minLen
import com.oplus.gallery.foundation.util.ext.parseId
import com.oplus.gallery.foundation.util.graphic.BitmapSaveUtils
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.standard_lib.app.AppConstants
import com.oplus.gallery.standard_lib.file.File
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 群体优化结果图保存类，负责将结果图片文件落盘，落盘结果通过回调返回。
 */
class GroupPhotoSaver {

    /** 缓存了最后一次保存的ExifTag的信息 */
    private var exifTagFlags = 0

    /**
     * 保存所需的参数。
     *
     * @param srcMainImage 需要保存落地的主图，源图片本身不会发生变化。
     * @param srcLegacySubImage 原图的旧版副图数据。
     * @param srcCompatSubImage 原图的兼容副图数据。
     * @param faceDataPack 需要保存落地的人脸数据信息。
     * @param srcFile 原始文件。
     * @param srcUri 原始 uri。
     * @param srcPath 原始路径。
     * @param srcOptimizedState 原图的群体优化状态。
     * @param rotation 原图的方向旋转角度。
     * @param dateTaken 原图的拍摄时间。
     * @param srcColorSpace 原图的色彩空间。
     * @param isNeedChangeSuffix 原图保存新文件时是否需要修改文件名后缀。
     */
    data class SaveParams(
        val srcMainImage: Bitmap,
        val srcLegacySubImage: ByteArray?,
        val srcCompatSubImage: ByteArray?,
        val faceDataPack: FaceDataPack,
        val srcFile: File,
        val srcUri: Uri,
        val srcPath: Path,
        val srcOptimizedState: GroupPhotoOptState,
        val rotation: Int,
        val dateTaken: Long,
        val srcColorSpace: ColorSpace,
        val isNeedChangeSuffix: Boolean
    ) {
        /**
         * Written by hand because the generated data-class equality compares ByteArray fields by
         * reference; here the two sub-image arrays are compared by content and every other field
         * uses its own equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as SaveParams

            if (srcMainImage != other.srcMainImage) return false
            // Null against non-null is unequal and two nulls are equal; two arrays match only with
            // the same length and bytes.
            if (srcLegacySubImage != null) {
                if (other.srcLegacySubImage == null) return false
                if (!srcLegacySubImage.contentEquals(other.srcLegacySubImage)) return false
            } else if (other.srcLegacySubImage != null) return false
            if (srcCompatSubImage != null) {
                if (other.srcCompatSubImage == null) return false
                if (!srcCompatSubImage.contentEquals(other.srcCompatSubImage)) return false
            } else if (other.srcCompatSubImage != null) return false
            if (faceDataPack != other.faceDataPack) return false
            if (srcFile != other.srcFile) return false
            if (srcUri != other.srcUri) return false
            if (srcPath != other.srcPath) return false
            if (srcOptimizedState != other.srcOptimizedState) return false
            if (rotation != other.rotation) return false
            if (dateTaken != other.dateTaken) return false
            if (srcColorSpace != other.srcColorSpace) return false
            return isNeedChangeSuffix == other.isNeedChangeSuffix
        }

        /**
         * Uses contentHashCode for the arrays so params that are equal by content also hash alike,
         * keeping the equals and hashCode contract; a null array adds 0.
         */
        override fun hashCode(): Int {
            var result = srcMainImage.hashCode()
            result = 31 * result + (srcLegacySubImage?.contentHashCode() ?: 0)
            result = 31 * result + (srcCompatSubImage?.contentHashCode() ?: 0)
            result = 31 * result + faceDataPack.hashCode()
            result = 31 * result + srcFile.hashCode()
            result = 31 * result + srcUri.hashCode()
            result = 31 * result + srcPath.hashCode()
            result = 31 * result + srcOptimizedState.hashCode()
            result = 31 * result + rotation
            result = 31 * result + dateTaken.hashCode()
            result = 31 * result + srcColorSpace.hashCode()
            result = 31 * result + isNeedChangeSuffix.hashCode()
            return result
        }
    }

    /**
     * 将经过图像处理返回的 Bitmap 以 JPEG 格式保存为内部缓存中的临时文件，并用源文件的信息对临时文件进行信息补充，
     * 包括 EXIF 信息、相册扩展信息。成功时返回临时文件与图片尺寸，失败时返回 null。
     *
     * EXIF 信息通过 FileDescriptor 读取、写入。
     */
    @WorkerThread
    suspend fun createTempGpImageFile(
        context: Context,
        saveParams: SaveParams,
        extraFileOperator: ((GroupPhotoFileOperator, FileExtendedContainer.Editor) -> Boolean)?
    ): Pair<File, Size>? {
        // Each return path below ends this trace exactly once, so a new early return must call
        // traceEnd too.
        GTrace.traceBegin("createTempGpImageFileInCache")

        val startSaveTime = System.currentTimeMillis()
        // The output size comes from the bitmap, not from the source file; a 4000x3000 bitmap
        // gives Size(4000, 3000), which later goes into EXIF and MediaStore.
        val dstImageSize = Size(saveParams.srcMainImage.width, saveParams.srcMainImage.height)

        // Checked before any directory or file is touched, so rejecting the size leaves nothing to
        // clean up.
        if (dstImageSize.minLen() <= 0) {
            GLog.e(TAG, "[createTempGpImageFileInCache] dstImageSize<=0, skip create image.")
            GTrace.traceEnd()
            return null
        }

        val internalCacheDir = File(CACHE_PATH)
        // The cache directory is created on demand; if that fails, nothing is written and null is
        // returned.
        if (!FileOperationUtils.ensureMakeDirectory(internalCacheDir)) {
            GLog.e(TAG) {
                "[createTempGpImageFileInCache] directory is not exist, created failed, skip create image."
            }
            GTrace.traceEnd()
            return null
        }

        // 增加线程 id 后缀，避免多个线程对同一缓存文件进行操作。
        val dstFile = File(internalCacheDir, "${saveParams.srcFile.name}_${Thread.currentThread().id}")
        // Stays false unless all three fill steps succeed; it is read after withContext to choose
        // between returning the file and deleting it.
        var dstFileFillSucceed = false

        // return@withContext only leaves this block, so control still reaches the result check and
        // cleanup below.
        withContext(Dispatchers.IO) {
            // 首先将 Bitmap 以 JPEG 格式保存到内部缓存
            GTrace.trace("saveBitmap") {
                // The source bitmap is only read here; the JPEG is written at maximum quality in
                // the source color space.
                BitmapSaveUtils.saveBitmap(
                    saveParams.srcMainImage,
                    saveParams.srcColorSpace,
                    dstFile,
                    COMPRESS_FORMAT,
                    JPG_QUALITY
                )
            }

            // A file Uri lets the same descriptor-based helpers that open the content Uri of the
            // source also open the cache file.
            val dstUri = Uri.fromFile(dstFile.file)
            val srcOrientation =
                AppConstants.Degree.getOrientationValueForRotation(saveParams.rotation).toString()

            // 1.迁移 EXIF 信息，并按新图更新尺寸、拍摄时间与方向
            val exifResult = migrateExifData(context, saveParams.srcUri, dstUri) { exifEntry ->
                exifEntry.imageWidth = dstImageSize.width.toString()
                // Width and height are taken from the new bitmap, so the EXIF matches the saved
                // pixels rather than the source.
                exifEntry.imageLength = dstImageSize.height.toString()
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = saveParams.dateTaken
                // dateTime is rebuilt from dateTaken in milliseconds, so the EXIF time agrees with
                // the MediaStore dates set in saveFile.
                exifEntry.dateTime = ExifUtils.getDateTime(calendar).toString()
                exifEntry.orientation = srcOrientation
                // Stored on the instance and later passed to insertOrUpdateInfoToDb by saveFile; a
                // second save on the same instance overwrites it.
                exifTagFlags = exifEntry.updateExifTagFlags(addedFlags = 8388608)
            }

            // An EXIF failure stops the work before extension data is copied; the flag stays
            // false, so the temp file is deleted.
            if (!exifResult) {
                GLog.e(TAG, "[createTempGpImageFileInCache] migrateExifData failed, skip create image.")
                dstFileFillSucceed = false
                return@withContext
            }

            // 2.迁移扩展字段
            val containerResult = migrateExtensionData(context, saveParams.srcUri, dstUri)

            // Extension copy failure also stops the work before the face lists are written.
            if (!containerResult) {
                GLog.e(TAG, "[createTempGpImageFileInCache] migrateExtensionData failed, skip create image.")
                dstFileFillSucceed = false
                return@withContext
            }

            // 3.填充临时文件扩展信息
            dstFileFillSucceed = updateGpFileExtendInfo(context, dstUri, saveParams, extraFileOperator)
        }

        // On success the caller takes over the temp file, which saveFile then moves; on failure it
        // is deleted here.
        val result = if (dstFileFillSucceed) {
            Pair(dstFile, dstImageSize)
        } else {
            // 失败时删除临时文件
            FileOperationUtils.deleteExistFile(dstFile)
            null
        }
        GLog.d(TAG) {
            "[createTempGpImageFileInCache] succeed=$dstFileFillSucceed, " +
                "cost time ${System.currentTimeMillis() - startSaveTime}ms."
        }
        GTrace.traceEnd()
        return result
    }

    /**
     * Reads EXIF through a source descriptor, lets exifAction edit the entry in memory, then
     * writes it through a read/write descriptor on the cache file. Returns false if either
     * descriptor cannot be opened or nothing is read; the write's own result is not inspected.
     */
    private fun migrateExifData(
        context: Context,
        srcUri: Uri,
        dstCacheUri: Uri,
        exifAction: ((ExifUtils.ExifEntry) -> Unit)?
    ): Boolean {
        GTrace.traceBegin("migrateExifData")

        var exifEntry: ExifUtils.ExifEntry? = null
        // return false inside use is a non-local return from migrateExifData, which is allowed
        // because use is inline; the descriptor is still closed.
        context.openFileDescriptorSafely(srcUri, OpenFileMode.MODE_READ.mode)?.use {
            exifEntry = ExifUtils.readExif(it.fileDescriptor)
            if (exifEntry == null) {
                GLog.e(TAG, "[migrateExifData] readExif got null, migrate failed.")
                GTrace.traceEnd()
                return false
            }
        } ?: run {
            GLog.e(TAG, "[migrateExifData] srcUri fd is null, migrate failed.")
            GTrace.traceEnd()
            return false
        }

        // exifEntry is a captured var, hence the safe call; it is non-null by this point.
        exifEntry?.let { exifAction?.invoke(it) }

        // The run branch runs whenever this use block yields null, which includes a null
        // descriptor.
        context.openFileDescriptorSafely(dstCacheUri, OpenFileMode.MODE_READ_AND_WRITE.mode)?.use {
            ExifUtils.writeExif(it.fileDescriptor, exifEntry)
        } ?: run {
            GLog.e(TAG, "[migrateExifData] dstCacheUri fd is null, migrate failed.")
            GTrace.traceEnd()
            return false
        }

        GTrace.traceEnd()
        return true
    }

    /**
     * Copies only the extension data (EXTENSION_ONLY) from source to cache file; any exception
     * becomes false, and use closes the container either way.
     */
    private fun migrateExtensionData(context: Context, srcUri: Uri, dstCacheUri: Uri): Boolean {
        GTrace.traceBegin("migrateExtensionData")
        return FileExtendedContainer().use { container ->
            runCatching {
                container.setDataSource(context, srcUri)
                val extensionResult = container.clone(context, dstCacheUri, CloneMode.EXTENSION_ONLY)
                GLog.d(TAG) { "[migrateExtensionData] clone result=$extensionResult" }
                // traceEnd is called in both the success and the failure branch so the begin above
                // is always balanced.
                GTrace.traceEnd()
                extensionResult
            }.onFailure { exception ->
                GLog.e(TAG) { "[migrateExtensionData] migrate failed, $exception" }
                GTrace.traceEnd()
            }.getOrDefault(false)
        }
    }

    /**
     * Opens the cache file in read/write mode and runs three steps inside one batchResetItemData:
     * face lists, frame pruning, then the optional caller step. The && chain short-circuits, so
     * once a step returns false the later ones are skipped. A null extraFileOperator counts as
     * success.
     */
    private fun updateGpFileExtendInfo(
        context: Context,
        uri: Uri,
        saveParams: SaveParams,
        extraFileOperator: ((GroupPhotoFileOperator, FileExtendedContainer.Editor) -> Boolean)?
    ): Boolean {
        GTrace.traceBegin("updateGpFileExtendInfo")
        // use closes the operator even when the failure branch returns early.
        GroupPhotoFileOperator().use { operator ->
            operator.open(context, uri, OpenFileMode.MODE_READ_AND_WRITE)

            val fillingResult = operator.batchResetItemData { editor ->
                resetFaceListData(operator, saveParams.faceDataPack) &&
                    checkAndDeleteExtraFrames(editor, saveParams.srcOptimizedState) &&
                    (extraFileOperator?.invoke(operator, editor) ?: true)
            }

            if (!fillingResult) {
                GLog.e(TAG, "[updateGpFileExtendInfo] batchResetItemData failed, skip create opposite image.")
                GTrace.traceEnd()
                return false
            }
        }
        GTrace.traceEnd()
        return true
    }

    /**
     * Each of the three lists is written only when present, and a missing one counts as success,
     * so an empty pack returns true. All present lists are written before the results are
     * combined, so one failed write does not skip the others.
     */
    internal fun resetFaceListData(operator: GroupPhotoFileOperator, faceDataPack: FaceDataPack): Boolean {
        val originalUltraResult = faceDataPack.faceUltraData?.let {
            operator.writeFaceUltraList("group.photo.originalfaceultralist", it)
        } ?: true
        val genFaceResult = faceDataPack.genFaceData?.let {
            operator.writeFaceList("group.photo.genfacelist", it)
        } ?: true
        val genFaceUltraResult = faceDataPack.genFaceUltraData?.let {
            operator.writeFaceUltraList("group.photo.genfaceultralist", it)
        } ?: true
        return originalUltraResult && genFaceResult && genFaceUltraResult
    }

    /** 表情优化展示中时删除多余的帧，其他情况直接返回成功。 */
    internal fun checkAndDeleteExtraFrames(
        editor: FileExtendedContainer.Editor,
        optState: GroupPhotoOptState
    ): Boolean {
        // Outside the expression-optimization showing state no frames are touched.
        if (!optState.isExpressionOptShowing()) {
            return true
        }
        // A separate, short-lived operator removes the frames through the shared editor and is
        // closed right after.
        return GroupPhotoFileOperator().use { it.removeExtraFrames(editor) }
    }

    /** 保存入口，检查存储空间后生成临时文件并移动到目标位置，结果通过 [resultCallback] 返回。 */
    @WorkerThread
    suspend fun saveFile(
        context: Context,
        params: SaveParams,
        dataFillAction: ((GroupPhotoFileOperator, FileExtendedContainer.Editor) -> Boolean)?,
        resultCallback: (GroupPhotoSaveResultInfo) -> Unit
    ): Boolean {
        // Each of the three exits below ends this trace.
        GTrace.traceBegin("saveFile")

        // 1.按源文件大小与 Bitmap 占用之和的两倍预估所需存储空间
        val dataLength = params.srcFile.length()
        val bitmapLength = params.srcMainImage.allocationByteCount

        // The estimate doubles the sum: a 5,000,000-byte source and a 48,000,000-byte bitmap need
        // 106,000,000 bytes free on phone storage.
        val maxSpaceSize = (dataLength + bitmapLength) * 2
        val hasSpace = StorageLimitHelper.hasEnoughStorageSpace(
            OplusEnvironment.StorageType.PHONE_STORAGE,
            maxSpaceSize
        )

        // 2.判断剩余空间预留大小是否充足，预留大小不足时保存文件失败，直接返回上层。
        if (!hasSpace) {
            // Nothing has been written yet, so result code -2 is reported with no cleanup.
            GLog.e(TAG) { "[saveFile] hasSpace=false, skip save." }
            resultCallback(
                GroupPhotoSaveResultInfo(
                    resultCode = -2
                )
            )
            GTrace.traceEnd()
            return false
        }

        // 3.生成临时文件
        val lastModified = params.srcFile.lastModified()
        // Result code -1; createTempGpImageFile has already deleted its temp file on failure.
        val oppoImageResult = createTempGpImageFile(context, params, dataFillAction) ?: run {
            GLog.e(TAG) { "[saveFile] opposite image create failed, skip save." }
            resultCallback(
                GroupPhotoSaveResultInfo(
                    resultCode = -1
                )
            )
            GTrace.traceEnd()
            return false
        }

        // 4.处理CShot情况下生成的Jpg文件以原始cShot文件名称保存
        var targetFile = params.srcFile
        // 如果是需要修改后缀的，那么修改targetFile的值
        if (params.isNeedChangeSuffix) {
            GLog.d(TAG) { "<saveFile> need change targetFile suffix!" }

            // Holds the source file's full path, so stripping its extension keeps the directory:
            // /x/y/a.heic becomes /x/y/a.jpg for a non-CShot image.
            val parentAbsolutePath = params.srcFile.absolutePath
            val fileNameWithoutExt = parentAbsolutePath.stripExtension()

            val jpgFileNameBuilder = StringBuffer(fileNameWithoutExt)

            // For CShot the directory comes from climbing parents: for /a/b/c/d/name.ext the
            // parents are /a/b/c/d, /a/b/c and /a/b, giving /a/b/name.jpg.
            val jpgPath: String = if (!ImageTypeUtils.isCShot(params.srcPath)) {
                jpgFileNameBuilder.append(".").append("jpg").toString()
            } else {
                val sourceFile = params.srcFile
                val sourceFileName = params.srcFile.name
                val sourceFileNameWithoutExt = sourceFileName.stripExtension()

                // 取源文件上三级目录作为目标目录，任一级不存在时使用相机目录
                val srcFileParent = sourceFile.parentFile
                if (srcFileParent == null) {
                    GLog.w(TAG) { "[saveFile] srcFile parentFile is null, use camera path." }
                    // Fallback when a parent is missing, e.g. name becomes <DCIM>/Camera/name.jpg.
                    sourceFileNameWithoutExt.buildCameraPath()
                } else {
                    val secondParent = srcFileParent.parentFile
                    if (secondParent == null) {
                        GLog.w(TAG) { "[saveFile] srcFile second parentFile is null, use camera path." }
                        sourceFileNameWithoutExt.buildCameraPath()
                    } else {
                        val previousTargetFilePath = secondParent.parentFile
                        if (previousTargetFilePath == null) {
                            GLog.w(TAG) { "[saveFile] srcFile third parentFile is null, use camera path." }
                            sourceFileNameWithoutExt.buildCameraPath()
                        } else {
                            val curTargetFilePath = previousTargetFilePath.absolutePath
                            val newPath = StringBuffer(curTargetFilePath)
                                .append("/")
                                .append(sourceFileNameWithoutExt)
                                .append(".")
                                .append("jpg")
                                .toString()
                            GLog.d(TAG) {
                                "[saveFile] targetDir=$previousTargetFilePath, " +
                                    "fileName=$sourceFileNameWithoutExt, targetPath=$newPath"
                            }
                            newPath
                        }
                    }
                }
            }

            // Only set here; without a suffix change the target stays the source file, which the
            // move below overwrites.
            targetFile = File(jpgPath)
        }

        val tempFile = oppoImageResult.first
        val newImageSize = oppoImageResult.second
        val rotation = params.rotation
        val dateTaken = params.dateTaken

        // 5.将临时文件移动到目标位置并更新 MediaStore
        GTrace.traceBegin("saveToNewFileIfExists")
        val contentValues = ContentValues()
        // MediaStore dates are in seconds, so milliseconds are divided: 12,345 ms becomes 12.
        val time = dateTaken / 1000

        // Both the modified and added dates take the capture time, not the current time.
        contentValues.put(MediaStore.Images.Media.DATE_MODIFIED, time)
        contentValues.put(MediaStore.Images.Media.DATE_ADDED, time)
        contentValues.put(MediaStore.Images.Media.ORIENTATION, rotation)
        contentValues.put(MediaStore.Images.Media.WIDTH, newImageSize.width)
        contentValues.put(MediaStore.Images.Media.HEIGHT, newImageSize.height)

        // The move overwrites any existing target, deletes the temp file and applies the content
        // values to the media row.
        val fileRequest = RenameToFileRequest.Builder()
            .setSrcFile(tempFile)
            .setTargetFile(targetFile)
            .setCoverFile(true)
            .setIsDeleteSrcFile(true)
            .setImage(true)
            .setContentValues(contentValues)
            .builder()
        GTrace.traceEnd()

        // A null response is treated as failure, as is a response with isSuccess false.
        val fileResponse = MediaStoreMoveFileHelper.renameTo(context, fileRequest)

        if (fileResponse?.isSuccess == true) {
            // 保持与源文件一致的最后修改时间
            fileResponse.file.setLastModified(lastModified)
            // 修改后缀时新文件与源文件不同，需要删除源文件
            if (params.isNeedChangeSuffix) {
                // The source is deleted only when the suffix changed; otherwise the new file
                // already replaced it. Delete errors are caught and logged, and the save still
                // counts as successful.
                val srcFile = params.srcFile
                if (!srcFile.exists()) {
                    GLog.w(TAG) { "[saveFile] srcFile is not exist, skip delete." }
                } else {
                    // The media id comes from the source content Uri and identifies the row to
                    // drop with the file.
                    val srcMediaId = params.srcUri.parseId().toInt()

                    GTrace.traceBegin("deleteSrcFileAfterSaved")
                    runCatching {
                        val requestFile = DeleteFileRequest.Builder()
                            .setFile(srcFile)
                            .setImage(true)
                            .setMediaId(srcMediaId)
                            .builder()

                        FileAccessManager.getInstance().delete(context, requestFile)
                        GTrace.traceEnd()
                    }.onFailure {
                        GLog.w(TAG) { "[saveFile] delete srcFile failed." }
                        GTrace.traceEnd()
                    }
                }
            }
            GLog.d(TAG) { "[saveFile] saveToNewFile OK. fileResponse=$fileResponse, tagFlags=$exifTagFlags" }

            val value = ContentValues()
            // MediaStore hides pending items from other apps, so clearing IS_PENDING makes the
            // saved image visible.
            value.put(MediaStore.MediaColumns.IS_PENDING, 0)
            context.contentResolver.update(fileResponse.uri, value, null, null)

            // Uses exifTagFlags from this instance's most recent createTempGpImageFile call.
            insertOrUpdateInfoToDb(
                mediaUri = fileResponse.uri,
                file = fileResponse.file,
                params = params,
                exifFlags = exifTagFlags,
            )

            // 6.触发文件扫描，扫描完成后回调保存结果
            MediaStoreScannerHelper.scanFileByMediaStoreSingle(
                context,
                fileResponse.filePath,
                true,
                ScannerResultCallback(fileResponse, resultCallback, params, 6)
            )
            GTrace.traceEnd()
            // Returns true as soon as the scan is requested; the final result reaches
            // resultCallback through ScannerResultCallback, not here.
            return true
        }

        GLog.d(TAG) { "[saveFile] saveToNewFile failed. Delete temp file and return failed!" }
        // The move failed, so the temp file is removed and result code -3 is reported.
        FileOperationUtils.deleteExistFile(tempFile)
        resultCallback(
            GroupPhotoSaveResultInfo(
                resultCode = -3
            )
        )
        GTrace.traceEnd()
        return false
    }

    /**
     * 后缀未变化时更新源文件对应的媒体记录，后缀变化时以新文件插入一条媒体记录。
     */
    private fun insertOrUpdateInfoToDb(
        mediaUri: Uri,
        file: File,
        params: SaveParams,
        exifFlags: Int
    ) {
        // Without a suffix change the file kept its path and only the existing row is updated;
        // with one, a new row is inserted for the new file.
        val hasSuffixChangedAfterSaved = params.isNeedChangeSuffix

        if (!hasSuffixChangedAfterSaved) {
            val contentUri = params.srcUri
            val mediaId = contentUri.parseId()
            // A non-positive id means the source Uri does not point to a row, so nothing is
            // written.
            if (mediaId <= 0) {
                GLog.e(TAG) { "[insertOrUpdateInfoToDb] invalid srcUri=$contentUri" }
                return
            }
            // Updates the row whose media_id equals the source id, using the EXIF flags and the
            // saved file.
            newUpdateBuilder(0, 0)
                .setConvert(SavedFileTagFlagsConverter(exifFlags, file, 0))
                .setWhere("media_id = $mediaId")
                .build()
                .exec()
        } else {
            runCatching {
                // The id comes from the Uri that the move returned; any exception here, including
                // a bad Uri, is logged and swallowed.
                val dataId = ContentUris.parseId(mediaUri)
                val contentValues = ContentValues()
                // The MIME type is forced to image/jpeg because this branch only runs when the
                // target name ends in .jpg.
                contentValues.put(MediaStore.Files.FileColumns.MIME_TYPE, "image/jpeg")
                val uri = InsertReq.Builder()
                    .setDaoType(0)
                    .setTableType(0)
                    .setConvert(MediaContentValuesConverter(contentValues, dataId, file, params, exifFlags))
                    .build()
                    .exec()
                GLog.d(TAG) { "[insertOrUpdateInfoToDb] insert uri=$uri" }
            }.onFailure {
                GLog.w(TAG) { "[insertOrUpdateInfoToDb] insert failed." }
            }
        }
    }

    /**
     * Any exception from openFileDescriptor is logged and turned into null; the caller owns and
     * must close a returned descriptor.
     */
    fun Context.openFileDescriptorSafely(uri: Uri, mode: String): ParcelFileDescriptor? {
        GTrace.traceBegin("getFileDescriptorSafely")
        return runCatching {
            val descriptor = contentResolver.openFileDescriptor(uri, mode)
            GTrace.traceEnd()
            descriptor
        }.onFailure {
            GLog.w(TAG, "[getFileDescriptorSafely], open fd fail:$it")
            GTrace.traceEnd()
        }.getOrNull()
    }

    /**
     * Cuts at the last dot: "IMG.1.heic" gives "IMG.1"; with no dot, or a dot only at index 0 as
     * in ".nomedia", the string is returned unchanged.
     */
    fun String.stripExtension(): String = if (isNotEmpty()) {
        val pos = this.lastIndexOf(".")
        if (pos > 0 && pos < this.length) {
            this.substring(0, pos)
        } else {
            this
        }
    } else {
        this
    }

    /**
     * Builds a path under the public DCIM Camera folder, e.g. "IMG_1" gives
     * <DCIM>/Camera/IMG_1.jpg.
     */
    fun String.buildCameraPath(): String =
        StringBuffer(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path)
            .append("/Camera")
            .append("/")
            .append(this)
            .append(".")
            .append("jpg")
            .toString()

    companion object {
        // Lazy, so the internal storage path is resolved on first use and then reused.
        private val CACHE_PATH by lazy {
            OplusEnvironment.getInternalPath() + AppBrandConstants.Path.PATH_GROUP_PHOTO_CACHE_PATH
        }

        private val COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG

        // 100 is the highest JPEG quality Bitmap.compress accepts.
        private const val JPG_QUALITY = 100

        private const val TAG = "GroupPhotoSaver"
    }
}
