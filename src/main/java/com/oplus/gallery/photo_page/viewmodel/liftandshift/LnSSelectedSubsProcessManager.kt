package com.oplus.gallery.photo_page.viewmodel.liftandshift

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri

import androidx.annotation.WorkerThread

import com.oplus.gallery.business_lib.util.convertUri
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.security.EncryptUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapSaveUtils
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.UriType

import java.io.FileNotFoundException

import kotlin.concurrent.write

/**
 * Manager for processing selected subjects in Lift and Shift feature.
 * Handles combining selected subjects and saving the result as bitmaps or files.
 *
 * @property appContext Context used to convert the saved file to a media uri
 */
class LnSSelectedSubsProcessManager(private val appContext: Context) : ILnSSelectedSubsProcess {

    /**
     * Calculate the combined bounding rectangle that encompasses all constraint areas.
     *
     * This rectangle defines the output bitmap dimensions when composing selected subjects.
     * It represents the smallest rectangle that contains all LnSSubs.
     *
     * @param selectedSubjects List of subjects to calculate combined constraint for
     * @return Combined constraint rectangle
     */
    override fun calculateCombinedConstraintRect(selectedSubjects: List<Drawable>): Rect {
        // Yields (0, 0, 0, 0), which composeSelectedSubjects treats as a failure.
        if (selectedSubjects.isEmpty()) return Rect()
        val combinedRect = Rect()
        selectedSubjects.forEach { drawable ->
            val constraint = if (drawable is LnSBitmapDrawable) {
                drawable.constraint
            } else {
                drawable.bounds
            }
            // Rect.union ignores an empty source and adopts the source when combinedRect is still
            // empty. Starting from Rect() therefore adds no origin point, and empty constraints
            // are skipped.
            combinedRect.union(constraint)
        }
        return combinedRect
    }

    /**
     * Compose selected subjects into a single bitmap.
     *
     * Combines multiple drawable subjects into one bitmap. The output size is determined
     * by the combined constraint rectangle. All subjects are drawn with transparent background
     * to preserve individual alpha channels.
     *
     * @param selectedConstraintSubjects List of drawables to compose
     * @param onComposeListener Callback with compose result code, error message (if any), and composed bitmap
     */
    @WorkerThread
    override fun composeSelectedSubjects(
        selectedConstraintSubjects: List<Drawable>,
        onComposeListener: (composeResultCode: ComposeResultCode, errorMsg: String?, composedBitmap: Bitmap?) -> Unit
    ) {
        if (selectedConstraintSubjects.isEmpty()) {
            onComposeListener.invoke(ComposeResultCode.COMPOSE_FAIL, "selectedConstraintSubjects is empty", null)
            return
        }
        val combinedConstraintRect = calculateCombinedConstraintRect(selectedConstraintSubjects)
        // Negative left or top is rejected rather than drawn. An empty rect is rejected because
        // createBitmap needs a width and height above zero.
        if (combinedConstraintRect.left < 0 || combinedConstraintRect.top < 0 || combinedConstraintRect.isEmpty) {
            onComposeListener.invoke(ComposeResultCode.COMPOSE_FAIL, "combinedConstraintRect: $combinedConstraintRect", null)
            return
        }
        val destBitmap = Bitmap.createBitmap(
            combinedConstraintRect.width(),
            combinedConstraintRect.height(),
            Bitmap.Config.ARGB_8888,
        )
        // Keeps the alpha channel so areas no subject covers stay transparent in the saved PNG.
        destBitmap.setHasAlpha(true)
        val destCanvas = Canvas(destBitmap)
        // Starts from fully transparent pixels so only the subjects contribute colour.
        destCanvas.drawColor(0, PorterDuff.Mode.CLEAR)
        // Shifts drawing so the combined rect's top-left lands on the bitmap origin. For a rect of
        // (100, 50, 400, 250), the bitmap is 300 x 200 and a subject at x = 100 is drawn at x = 0.
        destCanvas.translate(-combinedConstraintRect.left.toFloat(), -combinedConstraintRect.top.toFloat())
        // Drawn in list order, so later subjects paint over earlier ones where they overlap.
        selectedConstraintSubjects.forEach {
            it.draw(destCanvas)
        }
        onComposeListener.invoke(ComposeResultCode.COMPOSE_SUCCESS, null, destBitmap)
    }

    /**
     * Save the composed bitmap to file system and get its media uri.
     *
     * This function handles:
     * - Directory creation
     * - File naming and location
     * - URI generation for media store access
     * - Optionally returning the URI before the file is written
     * - Storage space validation
     *
     * @param bitmap Bitmap to save
     * @param exportDirectory Target directory path
     * @param exportFileName Target file name
     * @param isRecordUriFirst Whether to return the URI before saving and save under the URI's write lock
     * @param type Media URI type
     * @param onResult Callback with save result code, error message (if any), and media URI
     */
    @WorkerThread
    override suspend fun saveComposedBitmap(
        bitmap: Bitmap,
        exportDirectory: String,
        exportFileName: String,
        isRecordUriFirst: Boolean,
        type: UriType,
        onResult: suspend (saveResultCode: LnSSaveResultCode, errorMsg: String, mediaUri: Uri?) -> Unit,
    ) {
        // Checked first, so an invalid path never triggers the storage check.
        if (exportDirectory.isEmpty() || exportFileName.isEmpty()) {
            onResult.invoke(
                LnSSaveResultCode.SAVE_FAIL,
                "invalid export path, exportDirectory: $exportDirectory, exportFileName: $exportFileName",
                null,
            )
            return
        }
        // Uses the uncompressed in-memory size as the space estimate. For example, 1000 x 1000
        // ARGB_8888 is 4,000,000 bytes.
        val hasEnoughSpace = StorageLimitHelper.hasEnoughStorageSpace(
            OplusEnvironment.StorageType.PHONE_STORAGE,
            bitmap.allocationByteCount.toLong(),
        )
        if (!hasEnoughSpace) {
            onResult.invoke(LnSSaveResultCode.NO_SPACE, "no spare space for exporting bitmap to file", null)
            return
        }
        // Inline runCatching lets the early returns below leave saveComposedBitmap directly. Any
        // exception thrown inside is reported as SAVE_FAIL with a null uri.
        runCatching {
            val isSuccess = FileOperationUtils.ensureMakeDirectory(exportDirectory)
            if (!isSuccess) {
                onResult.invoke(
                    LnSSaveResultCode.SAVE_FAIL,
                    "make directory fail, exportDirectory: $exportDirectory",
                    null,
                )
                return
            }
            val composedHeicFile = File(exportDirectory, exportFileName)
            // The media uri is derived from the target path before anything is written to it.
            val composedHeicMediaUri = composedHeicFile.convertUri(appContext, type)
            if (composedHeicMediaUri == null) {
                onResult.invoke(LnSSaveResultCode.SAVE_FAIL, "MediaUri is null", null)
                return
            }
            // If isRecordUriFirst is true, the uri is returned before saving, and the file is saved under the uri's write lock.
            val isSaveSuccess = if (isRecordUriFirst) {
                // In this mode onResult fires twice: first ASYNC_SAVE_RETURN with the uri, then
                // SAVE_SUCCESS or SAVE_FAIL. Callers must handle both calls.
                onResult.invoke(LnSSaveResultCode.ASYNC_SAVE_RETURN, "", composedHeicMediaUri)
                saveBitmapToFile(bitmap, composedHeicFile, composedHeicMediaUri, true)
            } else {
                saveBitmapToFile(bitmap, composedHeicFile, composedHeicMediaUri, false)
            }
            if (isSaveSuccess) {
                onResult.invoke(LnSSaveResultCode.SAVE_SUCCESS, "", composedHeicMediaUri)
            } else {
                // Unlike the other failures, the uri is still passed here because it was already
                // created.
                onResult.invoke(LnSSaveResultCode.SAVE_FAIL, "BitmapSaveUtils.saveBitmap return null", composedHeicMediaUri)
            }
        }.onFailure { throwable ->
            onResult.invoke(
                LnSSaveResultCode.SAVE_FAIL,
                "exception: $throwable",
                null,
            )
        }
    }

    /**
     * Save bitmap to file, optionally holding the write lock of the URI.
     *
     * If needRecordUriLock is true, temporarily releases held read locks and acquires the write lock
     * of the URI while saving, then restores the read locks.
     *
     * @param composedBitmap Bitmap to save
     * @param composedHeicFile Destination file
     * @param composedHeicMediaUri Media store URI for the file
     * @param needRecordUriLock Whether to save under the URI's write lock
     * @return true if the saved file exists
     * @throws FileNotFoundException if file operations fail
     */
    @Throws(FileNotFoundException::class)
    @WorkerThread
    private fun saveBitmapToFile(
        composedBitmap: Bitmap,
        composedHeicFile: File,
        composedHeicMediaUri: Uri,
        needRecordUriLock: Boolean,
    ): Boolean {
        // Stays false unless saveBitmap returns a file and exists() confirms it. A failing
        // exists() check is logged and counts as not saved.
        var isSavedFileExists = false
        if (needRecordUriLock) {
            // The lock is looked up by the same media uri that was handed out with
            // ASYNC_SAVE_RETURN.
            val fileUriLock = GalleryFileProvider.recordUriLock(composedHeicMediaUri)
            // Releases held read locks, saves under the write lock, then restores the read locks.
            fileUriLock.write {
                // PNG is lossless and keeps alpha, so the quality value of 100 has no effect on
                // the output.
                val byBitmapFile = BitmapSaveUtils.saveBitmap(
                    composedBitmap,
                    composedBitmap.colorSpace,
                    composedHeicFile,
                    Bitmap.CompressFormat.PNG,
                    100,
                )?.also { file ->
                    runCatching {
                        isSavedFileExists = file.exists()
                    }.onFailure { throwable ->
                        GLog.e(
                            TAG,
                            throwable,
                        ) { "[saveBitmap] check if saved file exists fail, cause: " }
                    }
                }
                if (byBitmapFile == null) {
                    GLog.e(TAG) {
                        "[saveBitmap] BitmapSaveUtils.saveBitmap return null with uri lock, bitmap size: " +
                            "${composedBitmap.width} * ${composedBitmap.height}" +
                            ", file path: ${EncryptUtils.mixPath(composedHeicFile.path)},"
                    }
                }
            }
        } else {
            val byBitmapFile = BitmapSaveUtils.saveBitmap(
                composedBitmap,
                composedBitmap.colorSpace,
                composedHeicFile,
                Bitmap.CompressFormat.PNG,
                100,
            )?.also { file ->
                runCatching {
                    isSavedFileExists = file.exists()
                }.onFailure { throwable ->
                    GLog.e(
                        TAG,
                        throwable,
                    ) { "[saveBitmap] check if saved file exists fail, cause: " }
                }
            }
            if (byBitmapFile == null) {
                GLog.e(TAG) {
                    "[saveBitmap] BitmapSaveUtils.saveBitmap return null, bitmap size: " +
                        "${composedBitmap.width} * ${composedBitmap.height}"
                }
            }
        }
        GLog.d(TAG) { "[saveBitmap] isSavedFileExists: $isSavedFileExists" }
        return isSavedFileExists
    }

    companion object {
        private const val TAG = "LnSSelectedSubsProcessManager"
    }
}
