/*
 * Turns a camera quick-capture image into a full-quality gallery JPEG. getQuickImageFromCamera
 * loads the cached quick bitmap for a capture path. createTempQuickFile saves a bitmap as a JPEG
 * in an internal cache directory and writes EXIF to it: the source's EXIF where readable, with the
 * tag, size and capture time overwritten. The File it returns fits the srcFile parameter of
 * replaceToNewFileIfExists, which moves a file over a target through MediaStore, and
 * insertLocalMedia adds a local media row for a saved file.
 */
package com.oplus.gallery.business_lib.cshot

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore.MediaColumns
import com.oplus.aiunit.vision.ExifNullMessage
import com.oplus.aiunit.vision.MediaValuesConverter
import com.oplus.aiunit.vision.MigrateExifNullFdLog
import com.oplus.gallery.business_lib.bean.BaseImageInfo
import com.oplus.gallery.business_lib.cache.diskcache.DiskCacheManagerService
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.dbaccess.req.InsertReq
import com.oplus.gallery.foundation.exif.raw.ExifUtils
import com.oplus.gallery.foundation.fastcapture.FastCaptureDetector
import com.oplus.gallery.foundation.fileaccess.data.FileResponse
import com.oplus.gallery.foundation.fileaccess.data.RenameToFileRequest
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreMoveFileHelper
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.graphic.BitmapSaveUtils
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.util.io.IOUtils
import java.util.Calendar
import kotlin.jvm.JvmStatic

object ExportFastCShotImageManager {

    private const val TAG = "ExportFastCShotImageManager"

    /**
     * User comment stamped into every EXIF entry written here, whether the entry is freshly built
     * or read from the source.
     */
    private const val TAG_FROM_OPLUS = "Oplus_33554432"

    /**
     * Used with quality 100 when saving, so the temp file is a maximum-quality JPEG.
     */
    private val compressFormat = Bitmap.CompressFormat.JPEG

    /**
     * Resolved on first access only, and created on demand by createTempQuickFile.
     */
    val FAST_CSHOT_CACHE_DIRECTORY: String by lazy {
        OplusEnvironment.getInternalPath() + AppBrandConstants.Path.PATH_FAST_CSHOT_IMAGE_CACHE_PATH
    }

    /**
     * Returns null only when the cache directory cannot be made. Otherwise it returns dstFile.
     * Failures to open descriptors are logged and the EXIF step is skipped, not reported.
     */
    @JvmStatic
    fun createTempQuickFile(
        context: Context,
        imageInfo: BaseImageInfo,
        srcBitmap: Bitmap,
        dateTaken: Long
    ): File? {
        val startTime = System.currentTimeMillis()
        val dstTempFileDirectory = File(FAST_CSHOT_CACHE_DIRECTORY)
        //判断是否有图库根目录
        if (!FileOperationUtils.ensureMakeDirectory(dstTempFileDirectory)) {
            GLog.e(TAG, 3) { "<createQuickFileInGallery> directory is not exist, created failed, skip create image." }
            return null
        }
        val srcPath = imageInfo.mFilePath
        val srcFile = File(srcPath)
        val srcFileUri = Uri.fromFile(srcFile.getFile())
        val srcFilePath = srcFile.getName()
        // The name is the source file name plus the current thread id, e.g. "IMG_1.jpg_42". Calls
        // for the same source on different threads therefore write different files, while a repeat
        // on the same thread overwrites.
        val dstFile = File(
            dstTempFileDirectory,
            "${srcFilePath}_${Thread.currentThread().id}"
        )
        //保存图片
        val startSaveBitmapTime = System.currentTimeMillis()
        BitmapSaveUtils.saveBitmap(srcBitmap, srcBitmap.colorSpace, dstFile, compressFormat, 100)
        val saveBitmapCostTime = System.currentTimeMillis() - startSaveBitmapTime
        GLog.d(TAG, 5) { "<createTempQuickFile> saveBitmap cost time=$saveBitmapCostTime" }


        // copy srcFile's exif to dstFile
        val dstFileUri = Uri.fromFile(dstFile.getFile())
        val width = srcBitmap.width
        val height = srcBitmap.height

        // copy exif
        var exifEntry: ExifUtils.ExifEntry? = ExifUtils.ExifEntry().apply {
            setUserComment(TAG_FROM_OPLUS)
        }
        getFileDescriptorSafely(
            context,
            srcFileUri,
            OpenFileMode.MODE_READ.mode
        )?.let { parcelFileDescriptor ->
            exifEntry = ExifUtils.readExif(parcelFileDescriptor.fileDescriptor) ?: exifEntry
            IOUtils.closeQuietly(parcelFileDescriptor)
        } ?: GLog.d(TAG, 3, ExifNullMessage)

        // Size comes from the bitmap actually saved, and the date comes from dateTaken rather than
        // the source, so the EXIF matches the new file.
        exifEntry?.apply {
            setUserComment(TAG_FROM_OPLUS)
            setImageWidth(width.toString())
            setImageLength(height.toString())
            // Calendar.getInstance uses the default time zone, so the EXIF date string is local
            // time.
            val dateTakenCalendar = Calendar.getInstance().apply {
                timeInMillis = dateTaken
            }
            setDateTime(ExifUtils.getDateTime(dateTakenCalendar).toString())
        }?.let { exif ->
            getFileDescriptorSafely(
                context,
                dstFileUri,
                OpenFileMode.MODE_READ_AND_WRITE.mode
            )?.let { parcelFileDescriptor ->
                ExifUtils.writeExif(parcelFileDescriptor.fileDescriptor, exif)
                IOUtils.closeQuietly(parcelFileDescriptor)
            } ?: GLog.w(TAG, 3, MigrateExifNullFdLog)
        }

        GLog.d(TAG, 5) {
            "<createTempQuickFile> cost time=${
                System.currentTimeMillis() - startTime
            } dstFile=$dstFile, dstTempFileDirectory=$dstTempFileDirectory"
        }

        return dstFile
    }

    /**
     * Any Throwable from openFileDescriptor, such as a missing file, becomes null plus a warning.
     * traceEnd sits in finally so begin and end stay paired on both paths. The caller must close
     * the returned descriptor.
     */
    internal fun getFileDescriptorSafely(
        context: Context,
        uri: Uri,
        mode: String
    ): ParcelFileDescriptor? {
        GTrace.traceBegin("getFileDescriptorSafely")
        return try {
            context.contentResolver.openFileDescriptor(uri, mode)
        } catch (e: Throwable) {
            GLog.w(TAG, 3, "<getFileDescriptorSafely>, open fd fail:${e.message}")
            null
        } finally {
            GTrace.traceEnd()
        }
    }


    /**
     * Returns null when no title can be derived from the path or when the disk cache has no quick
     * data. The bitmap is requested at the full-thumbnail target size.
     */
    @JvmStatic
    fun getQuickImageFromCamera(context: Context, filePath: String, dateAdded: Int): Bitmap? {
        val startTime = System.currentTimeMillis()
        var pathParseFilePath = filePath
        // For trashed paths the parsed path is used if parsing succeeds. Otherwise the given path
        // is kept and a warning is logged.
        if (pathParseFilePath.contains(".trashed-")) {
            val parseFilePath: String? = FilePathUtils.parsePendingOrTrashedFilePath(pathParseFilePath)
            if (parseFilePath == null) {
                GLog.w(TAG, 3) { "<getQuickImageFromCamera> parse filePath error, use srcFilePath!" }
            } else {
                pathParseFilePath = parseFilePath
            }
        }
        val fastCaptureDetector = FastCaptureDetector(pathParseFilePath, 0, 0, 0, 0, dateAdded)
        // Detection runs before the same detector is asked for the fast-capture URI.
        fastCaptureDetector.detector()
        val title = FilePathUtils.getTitle(pathParseFilePath)
        var bitmap: Bitmap? = null
        title?.let {
            val uri = fastCaptureDetector.getFastCaptureFileUri(context)
            GLog.d(TAG, 5) {
                "<getQuickImageFromCamera>, srcFilePath=${
                    PathMask.mask(pathParseFilePath)
                }, title=$title, uri=$uri"
            }
            bitmap = DiskCacheManagerService.getQuickCacheData(
                title, uri, ThumbnailSizeUtils.getTargetSizeInType(
                    ThumbnailSizeUtils.getFullThumbnailKey()
                )
            )
            GLog.d(TAG, 5) {
                "<getQuickImageFromCamera> cost time=${System.currentTimeMillis() - startTime}, " +
                    "bitmap.width=${bitmap?.width} height=${bitmap?.height}"
            }
        }
        return bitmap
    }

    /**
     * Mutates the caller's contentValues by forcing the MIME type to image/jpeg. parseId throws
     * for a URI without a numeric last segment. That error and any insert error are caught and
     * only logged, so callers get no failure signal.
     */
    @JvmStatic
    fun insertLocalMedia(
        uri: Uri,
        saveFile: File,
        contentValues: ContentValues,
        dateTaken: Long
    ) {
        try {
            val resId = ContentUris.parseId(uri)
            contentValues.put(MediaColumns.MIME_TYPE, "image/jpeg")
            val result = InsertReq.Builder()
                .setDaoType(0)
                .setTableType(0)
                .setConvert(MediaValuesConverter(contentValues, resId, saveFile, dateTaken))
                .build()
                .exec()
            GLog.d(TAG, 5) { "<insertLocalMedia>: result uri = $result" }
        } catch (e: Throwable) {
            GLog.e(TAG, 3) { "<insertLocalMedia>: insert failed! ${e.message}" }
        }
    }



    @JvmStatic
    fun replaceToNewFileIfExists(context: Context, targetFile: File, srcFile: File, dateTaken: Long): FileResponse? {
        val startTime = System.currentTimeMillis()
        GTrace.traceBegin("replaceToNewFileIfExists")
        // Integer division turns milliseconds into the seconds that MediaStore date columns use,
        // e.g. 12345678 ms becomes 12345.
        val timeInSecond = (dateTaken / 1000)
        val contentValues = ContentValues().apply {
            put(MediaColumns.DATE_MODIFIED, timeInSecond)
            put(MediaColumns.DATE_ADDED, timeInSecond)
        }
        // The request overwrites an existing target and deletes the source after the move.
        val renameFileRequest = RenameToFileRequest.Builder()
            .setSrcFile(srcFile)
            .setTargetFile(targetFile)
            .setCoverFile(true)
            .setIsDeleteSrcFile(true)
            .setImage(true)
            .setContentValues(contentValues)
            .builder()
        // The trace ends here, so it covers only building the request, while the logged cost time
        // also includes the rename.
        GTrace.traceEnd()
        return MediaStoreMoveFileHelper.renameTo(context, renameFileRequest).also {
            GLog.d(TAG, 5) { "<replaceToNewFileIfExists> cost time=${System.currentTimeMillis() - startTime}" }
        }
    }
}
