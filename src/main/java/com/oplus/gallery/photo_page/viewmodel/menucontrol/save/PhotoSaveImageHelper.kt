/*
 * Copies a media item's content stream into a new, uniquely named image file and reports either
 * the saved path or a numbered failure code to an optional listener. performSave shows a loading
 * dialog, submits a ShareUriItemSaveAction to a WorkerSession, and hides the dialog when that
 * job's future completes. The job first resolves an output directory and a free file name. It then
 * creates the file through FileAccessManager and prefers a MediaStore URI, but falls back to a
 * plain FileOutputStream. It copies the bytes in 1024-byte chunks and registers directly written
 * public-directory files with MediaStore and DataAccess. On any exception it deletes the partial
 * output.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.save

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils

import com.oplus.aiunit.vision.CommonUtils
import com.oplus.aiunit.vision.FileContentValuesConverter
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.dbaccess.DataAccess
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.fileaccess.data.DeleteFileRequest
import com.oplus.gallery.foundation.fileaccess.data.NewFileRequest
import com.oplus.gallery.foundation.fileaccess.helper.ContentValuesHelper
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.ui.dialog.LoadingHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.SandBoxUtils
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.scheduler.FutureListener
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import com.oplus.gallery.standard_lib.util.io.IOUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.Future

/**
 * 老大图保存图片到本地时的逻辑，放在此处，后续需要由服务提供保存的能力
 */
@Deprecated("老大图保存图片到本地时的逻辑，放在此处，后续需要由服务提供保存的能力",
    replaceWith = ReplaceWith("Marked by jdoe"))
/**
 * The listener is passed to every job this helper submits, so callbacks from all saves reach the
 * same object.
 */
class PhotoSaveImageHelper(val listener: ISaveActionListener?) {

    /**
     * A one-shot job that performs a single save. toPublicDir is a var because call clears it once
     * MediaStore already owns the written file.
     */
    private class ShareUriItemSaveAction(
        private val context: Context, private val mediaItem: MediaItem?, private val dirPath: String?,
        private var toPublicDir: Boolean, private val listener: ISaveActionListener?,
    ) : Job<Void> {
        companion object {
            private const val TAG = "ShareUriItemSaveAction"
        }

        /**
         * Returns the first key whose MIME value ends with the item's mimeType. For example,
         * "image/png" gives ".png", and "image/tiff" gives ".tif" because that entry comes before
         * "tiff". An empty mimeType matches the first entry and gives ".jpg", while no match gives
         * "".
         */
        private fun getFileExtension(): String {
            mediaItem?.also { item ->
                POSTFIX_MAP.entries.forEach { map ->
                    val key = map.key
                    val value = map.value
                    if (value.endsWith(item.mimeType)) {
                        return ".$key"
                    }
                }
            }
            return ""
        }

        /**
         * Produces "/export<millis>" for i = 0 and "/export<millis>_2" for i = 2, so each retry
         * gets a fresh timestamp as well as the index.
         */
        private fun buildFileNameSuffix(i: Int): String {
            return File.separator +
                    "export" + System.currentTimeMillis() + (if (i > 0) "_$i" else "")
        }

        /**
         * Always returns null; the outcome reaches the caller only through notifySaveError or
         * notifySaveSuccess.
         */
        override fun call(jc: JobContext): Void? {
            if (mediaItem == null) {
                notifySaveError(SAVE_ERROR_ITEM_IS_NULL)
                return null
            }

            // get FileOutPath
            val outDirectoryPath = getOutDirectoryPath()
            if (TextUtils.isEmpty(outDirectoryPath)) {
                notifySaveError(SAVE_ERROR_PATH_IS_EMPTY)
                return null
            }

            var fileOutputStream: FileOutputStream? = null
            var fileInputStream: FileInputStream? = null
            var saveUri: Uri? = null
            var savePath: String? = null
            var exportPath: String? = null
            try {
                // get StreamAccess
                fileInputStream = ContextGetter.context.contentResolver.openInputStream(mediaItem.contentUri) as? FileInputStream
                if (fileInputStream == null) {
                    notifySaveError(SAVE_ERROR_INPUT_STREAM_NULL)
                    return null
                }

                val extension = getFileExtension()
                var bakSuffixIndex = 0
                var fileSuffix = buildFileNameSuffix(bakSuffixIndex)
                // check the savePath is exist or not, rename if needed
                savePath = "$outDirectoryPath$fileSuffix$extension"
                // Regenerates the name until no file exists at it. The index is incremented after
                // each build, so the first retry reuses index 0 with a newer timestamp before
                // counting up.
                while (File(savePath).exists()) {
                    fileSuffix = buildFileNameSuffix(bakSuffixIndex)
                    savePath = "$outDirectoryPath$fileSuffix$extension"
                    bakSuffixIndex++
                }
                val newFile = File(savePath)
                // priority write into mediastore
                val exportFile = if (toPublicDir) FilePathUtils.switchToPublicDir(newFile, true) else newFile
                // exportPath is kept apart from savePath because switchToPublicDir may move the
                // file elsewhere, and cleanup of a directly written file must target the real
                // location.
                exportPath = exportFile.absolutePath
                val newFileRequest = NewFileRequest
                    .Builder()
                    .setFile(exportFile)
                    .setImage(true)
                    .builder()
                val fileResponse =
                    FileAccessManager.getInstance().newCreateFile(context, newFileRequest)
                if (fileResponse != null) {
                    // check mediastore can be written or not
                    if (!fileResponse.isSuccess || !fileResponse.isMediaStoreType) {
                        // Used when the request failed or the result is not MediaStore-backed; the
                        // bytes then go straight to the file on disk.
                        fileOutputStream = FileOutputStream(exportFile.file)
                    } else {
                        saveUri = fileResponse.uri
                        fileOutputStream =
                            context.contentResolver.openOutputStream(saveUri, "w") as? FileOutputStream
                        // The MediaStore row already exists for this URI, so clearing the flag
                        // skips the manual insert and DataAccess registration below.
                        toPublicDir = false
                    }
                } else {
                    fileOutputStream = FileOutputStream(exportFile.file)
                }
                fileOutputStream?.also { output ->
                    val data = ByteArray(SIZE_1024)
                    var count: Int
                    // Copies until read returns -1 and writes only count bytes each time, so a
                    // short final chunk is not padded.
                    while (fileInputStream.read(data, 0, SIZE_1024).also { count = it } != -1) {
                        output.write(data, 0, count)
                    }
                    // Runs only on the MediaStore path, and updates the row just written with the
                    // helper's is-pending-false values.
                    saveUri?.also { uri ->
                        context.contentResolver.update(
                            uri, ContentValuesHelper.getContentValuesIsPendingFalse(), null, null
                        )
                    }
                }

                // In sandbox mode saveUri stays null here, so insertIntoDataAccess does nothing
                // and the file is left unregistered.
                if (toPublicDir) {
                    if (!SandBoxUtils.isSandboxMode()) {
                        saveUri = insertMediaStore(exportFile)
                    }
                    insertIntoDataAccess(saveUri, exportFile)
                }

                // Reports savePath, which is the name before any public-directory switch, not
                // exportPath.
                if (savePath != null) {
                    notifySaveSuccess(savePath)
                }
            } catch (e: Exception) {
                notifySaveError(SAVE_ERROR_EXCEPTION)
                // Cleanup uses the MediaStore URI when one was obtained, else the directly written file.
                if (saveUri != null) {
                    deleteFileIfExists(savePath, saveUri)
                } else {
                    deleteFileIfExists(exportPath, null)
                }
                GLog.e(TAG, "SaveJob $e")
            } finally {
                // Runs after early returns inside the try as well, so the input stream opened
                // before a failed output is still closed.
                IOUtils.closeQuietly(fileInputStream)
                IOUtils.closeQuietly(fileOutputStream)
            }
            return null
        }

        private fun insertMediaStore(file: File): Uri? {
            return ContentValuesHelper.builderMediaStoreImageContentValues(file).run {
                put(MediaStore.MediaColumns.MIME_TYPE, "image/*")
                put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
                ContextGetter.context.contentResolver.insert(
                    MediaStore.Images.Media.getContentUri(FilePathUtils.getSystemVolumeName(file.absolutePath)),
                    this
                )
            }
        }

        /**
         * Only acts when a URI exists, and builds the insert request against the volume resolved
         * from the file's absolute path.
         */
        private fun insertIntoDataAccess(uri: Uri?, file: File) {
            uri?.also {
                val req = CommonUtils.buildInsertReq(0, 0)
                    .setVolumeName(FilePathUtils.getLocalVolumeName(file.absolutePath))
                    .setConvert(FileContentValuesConverter(file, 1))
                    .build()
                DataAccess.getAccess().insert(req)
            }
        }

        /**
         * Skips null or empty paths and missing files. The URI, when given, is passed with the
         * request so the MediaStore entry is deleted along with the file, and a failed delete is
         * only logged.
         */
        private fun deleteFileIfExists(path: String?, uri: Uri?) {
            if (!path.isNullOrEmpty()) {
                val file = File(path)
                if (file.exists()) {
                    val deleteRequest = DeleteFileRequest
                        .Builder()
                        .setFile(file)
                        .setImage(true)
                        .setUri(uri)
                        .builder()
                    if (!FileAccessManager.getInstance().delete(context, deleteRequest)) {
                        GLog.e(TAG, "run delete file failed")
                    }
                }
            }
        }

        /**
         * A non-null dirPath always decides the result without falling back. Only a null dirPath
         * leads to internal storage, then external storage, plus DEFAULT_SAVE_PATH.
         */
        private fun getOutDirectoryPath(): String? {
            dirPath?.also { path ->
                val dirFile = File(path)
                // Returns the given path only when ensureMakeDirectory reports false; otherwise
                // the result is null and call fails with SAVE_ERROR_PATH_IS_EMPTY.
                return if (!FileOperationUtils.ensureMakeDirectory(dirFile)) path else null
            } ?: GLog.w(TAG, "getOutDirectoryPath dirPath is null!")
            var path = OplusEnvironment.getInternalPath()
            if (path == null) {
                path = OplusEnvironment.getExternalPath()
            }
            if (path != null) {
                val picDirPath = path + DEFAULT_SAVE_PATH
                val file = File(picDirPath)
                // The same inverted check applies to the default Download directory: it is
                // returned only when ensureMakeDirectory returns false.
                if (!FileOperationUtils.ensureMakeDirectory(file)) {
                    return path + DEFAULT_SAVE_PATH
                }
            } else {
                GLog.w(TAG, "getOutDirectoryPath path is null!")
            }
            return null
        }

        /**
         * Logs and forwards the code; with no listener the failure is only logged.
         */
        private fun notifySaveError(code: Int) {
            GLog.e(TAG, "saveErrorCallback, code = $code")
            listener?.onSaveFail(code)
        }

        private fun notifySaveSuccess(path: String) {
            GLog.d(TAG, "saveSuccessCallBack, saveFilePath = $path")
            listener?.onSaveSuccess(path)
        }
    }

    companion object {
        /**
         * Failure codes passed to onSaveFail, one for each early exit or exception in call.
         */
        const val SAVE_ERROR_ITEM_IS_NULL = 1
        const val SAVE_ERROR_PATH_IS_EMPTY = 2
        const val SAVE_ERROR_EXCEPTION = 3
        const val SAVE_ERROR_INPUT_STREAM_NULL = 4
        /**
         * Buffer length used by the copy loop.
         */
        const val SIZE_1024 = 1024

        val SHARE_ITEM_CACHE_DIR = "${File.separator}Gallery${File.separator}.ShareCache"

        val DEFAULT_SAVE_PATH =
            File.separator + "Download" + File.separator

        /**
         * Maps extension to MIME type. mapOf keeps insertion order, which decides the winner when
         * several extensions share a MIME type, as the gif/ifm and fh4/fh5/fhc entries do.
         */
        val POSTFIX_MAP: Map<String, String> = mapOf(
            "jpg" to "image/jpeg", "png" to "image/png", "gif" to "image/gif",
            "bmp" to "image/bmp", "cal" to "image/x-cals", "cod" to "image/cis-cod", "dcx" to "image/x-dcx",
            "eri" to "image/x-eri", "fh4" to "image/x-freehand", "fh5" to "image/x-freehand", "fhc" to "image/x-freehand",
            "fif" to "image/fif", "fpx" to "image/x-fpx", "ief" to "image/ief", "ifm" to "image/gif",
            "ifs" to "image/ifs", "j2k" to "image/j2k", "mil" to "image/x-cals", "nbmp" to "image/nbmp",
            "nokia-op-logo" to "image/vnd.nok-oplogo-color", "pbm" to "image/x-portable-bitmap",
            "pcx" to "image/x-pcx", "pda" to "image/x-pda", "pgm" to "image/x-portable-graymap",
            "pict" to "image/x-pict", "pnm" to "image/x-portable-anymap", "ppm" to "image/x-portable-pixmap",
            "qti" to "image/x-quicktime", "qtif" to "image/x-quicktime", "ras" to "image/x-cmu-raster",
            "rf" to "image/vnd.rn-realflash", "rgb" to "image/x-rgb", "rp" to "image/vnd.rn-realpix",
            "si6" to "image/si6", "si7" to "image/vnd.stiwap.sis", "si9" to "image/vnd.lgtwap.sis",
            "svf" to "image/vnd", "svg" to "image/svg-xml", "svh" to "image/svh", "tif" to "image/tiff",
            "tiff" to "image/tiff", "toy" to "image/toy", "wbmp" to "image/vnd.wap.wbmp", "wi" to "image/wavelet",
            "wpng" to "image/x-up-wpng", "xbm" to "image/x-xbitmap", "xpm" to "image/x-xpixmap", "xwd" to "image/x-xwindowdump",
            "heif" to "image/heif", "heic" to "image/heic", "dng" to "image/x-adobe-dng"
        )
    }

    /**
     * Created on the first performSave, using the application context from ContextGetter.
     */
    private val loadingHelper: LoadingHelper by lazy { LoadingHelper(ContextGetter.context, R.string.common_msg_saving) }

    /**
     * The job is given ContextGetter.context rather than any caller context, and item may be null,
     * which the job reports as SAVE_ERROR_ITEM_IS_NULL.
     */
    fun performSave(session: WorkerSession, item: MediaItem?, dirPath: String, toPublicDir: Boolean) {
        loadingHelper.showDialog(500L)
        session.submit(
            ShareUriItemSaveAction(ContextGetter.context, item, dirPath, toPublicDir, listener),
            object : FutureListener<Void> {
                override fun onFutureDone(future: Future<Void>) {
                    // Called when the future completes whatever the outcome; the listener callback
                    // has already run inside call by then.
                    loadingHelper.hideDialog(300L)
                }
            }
        )
    }

}
