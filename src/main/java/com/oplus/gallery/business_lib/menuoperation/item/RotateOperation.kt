/*
 * Rotates one media item by a requested degree. It rewrites the orientation in the file's EXIF
 * data, then records the new orientation in two database tables. onCheckAndPrepare must run first:
 * it validates the parameters and stores the target orientation in mTargetOrientation, which
 * doRotate reads when onRun calls it. doRotate writes EXIF in one of two ways: through a
 * read/write descriptor from the content resolver in sandbox mode, or by file path otherwise. It
 * then moves any cached OCR result to a key for the new rotation, puts back the file's old
 * modification time, updates both tables, marks the file for cloud sync and reports the outcome
 * through setResult.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.content.ContentValues
import android.media.ExifInterface
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.system.ErrnoException
import android.system.Os
import android.system.OsConstants
import android.text.TextUtils
import com.oplus.aiunit.vision.OcrResultRotateAction
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataSourceType
import com.oplus.gallery.business_lib.supertext.SuperTextAbility
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.exif.raw.ExifUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.SandBoxUtils
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.caching.key.CacheKeyFactory
import com.oplus.gallery.standard_lib.app.AppConstants.Degree
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.io.IOUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.nio.charset.StandardCharsets

/**
 * Expects paramMap to hold a MediaItem under "media_item" and an Int under "degress"; both keys
 * are read again in doRotate.
 */
class RotateOperation(
    showProgress: Boolean,
    paramMap: Map<String, Any?>,
    callback: ((String, Map<String, Any?>) -> Unit)?,
) : MenuOperation(showProgress, paramMap, callback) {
    companion object {
        private const val TAG = "RotateOperation"
    }

    /**
     * Set by onCheckAndPrepare to the item's current rotation plus the requested degree, passed
     * through Degree.floorModeByDegree360. It stays 0 until that check runs, so doRotate depends
     * on the check having run first.
     */
    @JvmField
    var mTargetOrientation = 0

    override fun getImageAndVideoCountForTrack(): Pair<String, String> {
        val mediaItem = paramMap["media_item"] as? MediaItem
        // Passes a one-element list with the item's path, or null when the entry is missing or is
        // not a MediaItem.
        return getImageAndVideoCount(mediaItem?.let { arrayListOf(it.path) })
    }

    override fun getMenuTypeForTrack(): String = "rotate"

    /**
     * The tracked "degree" value is null when the entry is absent or is not an Int.
     */
    override fun getCustomParamForTrack(): HashMap<String, String?> = HashMap<String, String?>().apply {
        put(
            "degree",
            (paramMap["degress"] as? Int)?.toString()
        )
    }

    /**
     * Checks run in order: item present, degree present, non-empty file path, degree accepted by
     * Degree.isValidDegreeForRotate, and a target that differs from the current rotation. Each
     * failure records result_failed with a tracking reason and returns false.
     */
    override fun onCheckAndPrepare(): Boolean {
        if (paramMap["media_item"] == null) {
            GLog.d(TAG, "onCheckAndPrepare, mediaItem is null")
            setResult(
                "result_failed",
                trackResult = TrackResult(
                    "failed_param_no_data",
                    "mediaitem is null",
                )
            )
            return false
        }

        if (paramMap["degress"] == null) {
            GLog.d(TAG, "onCheckAndPrepare, degree is null")
            setResult(
                "result_failed",
                trackResult = TrackResult(
                    "failed_param_no_data",
                    "degree is null",
                )
            )
            return false
        }

        // The null checks above have passed, but an entry of the wrong type would throw
        // ClassCastException at these casts.
        val mediaItem = paramMap["media_item"] as MediaItem
        val degree = paramMap["degress"] as Int
        if (mediaItem.filePath.isNullOrEmpty()) {
            GLog.d(TAG, "onCheckAndPrepare, filepath is null")
            setResult(
                "result_failed",
                trackResult = TrackResult(
                    "failed_param_invalid",
                    "filepath is null",
                )
            )
            return false
        }

        if (!Degree.isValidDegreeForRotate(degree)) {
            GLog.d(TAG, "onCheckAndPrepare, invalid degrees: $degree")
            setResult(
                "result_failed",
                trackResult = TrackResult(
                    "failed_param_invalid",
                    "invalid degrees: $degree",
                )
            )
            return false
        }
        // The field is assigned before the same-rotation check, so it keeps the new value even
        // when this method returns false.
        mTargetOrientation = Degree.floorModeByDegree360(mediaItem.rotation + degree)
        if (mTargetOrientation == mediaItem.rotation) {
            GLog.d(TAG, "onCheckAndPrepare, same rotation: $mTargetOrientation")
            setResult(
                "result_failed",
                trackResult = TrackResult(
                    "failed_param_invalid",
                    "same rotation: $mTargetOrientation",
                )
            )
            return false
        }
        return true
    }

    /**
     * Always returns Unit; success or failure is reported only through setResult inside doRotate.
     */
    override fun onRun(): Any? {
        doRotate()
        return Unit
    }

    fun doRotate() {
        val mediaItem = paramMap["media_item"] as MediaItem
        // The URI is built under the MediaStore images collection from mediaId and is used only to
        // open the sandbox-mode descriptor.
        val itemUri: Uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            mediaItem.mediaId.toString())

        //Store the original length/time
        var oldLength: Long = -1
        // -1 marks a file that did not exist at the start; later size and time steps test for it
        // and skip.
        var oldLastModified: Long = -1
        val file = File(mediaItem.filePath)
        if (file.exists()) {
            oldLength = file.length()
            oldLastModified = file.lastModified()
        }

        val orientation: Int = mTargetOrientation
        var isExifTryUpdate = false
        // EXIF is attempted only for MIME types that BitmapUtils accepts and only when there is
        // enough space. Otherwise isExifTryUpdate stays false, and the run is reported as failed
        // but still writes the orientation to the database.
        if (BitmapUtils.isRotationSupported(mediaItem.mimeType)) {
            val freeStorageType = OplusEnvironment.StorageType.PHONE_STORAGE
            val freeStorageSize = oldLength
            val sourceType = DataSourceType.judgeSourceType(mediaItem.filePath)
            // The required free space is the file's old length. A source type of 6 checks SD card
            // storage instead of phone storage.
            if (StorageLimitHelper.hasEnoughStorageSpace(if (sourceType == 6) OplusEnvironment.StorageType.SDCARD_STORAGE else freeStorageType, freeStorageSize)) {
                if (SandBoxUtils.isSandboxMode()) {
                    var descriptor: ParcelFileDescriptor? = null
                    // a null descriptor skips the touch and scan below
                    var isDescriptorValid = true
                    try {
                        // Opened in "rw" mode because the EXIF data is rewritten in place through
                        // this descriptor.
                        descriptor = ContextGetter.context
                            .contentResolver
                            .openFileDescriptor(itemUri, "rw")
                        if (descriptor == null) {
                            GLog.e(TAG, "saveExifInSandboxMode, descriptor is null !")
                            isDescriptorValid = false
                            isExifTryUpdate = false
                        } else { // descriptor is not null
                            // First attempt; when it returns false, the fallback below writes the
                            // tag another way.
                            val isSupportUpdateExif = ExifUtils.writeExifOrientation(descriptor.fileDescriptor, orientation)
                            if (isSupportUpdateExif) {
                                isExifTryUpdate = true
                            } else { // try to write by other way.
                                try {
                                    // Rewinds to the start, since the failed first attempt may
                                    // have moved the offset. An lseek error is only logged, and
                                    // the fallback still runs.
                                    Os.lseek(descriptor.fileDescriptor, 0, OsConstants.SEEK_SET)
                                } catch (e: ErrnoException) {
                                    GLog.e(TAG, "readExif lseek descriptor.fileDescriptor error:", e)
                                }
                                val degree: String = Degree.degreeToOrientation(orientation)
                                var isWritten = true
                                // these formats are written through ExifUtils
                                if (!(mediaItem.getSupportFormat(32) == 32
                                        || mediaItem.getSupportFormat(16) == 16
                                        || mediaItem.getSupportFormat(1048576) == 1048576
                                        || mediaItem.getSupportFormat(4194304) == 4194304)
                                ) {
                                    // Items that match none of the four getSupportFormat flags go
                                    // through the platform ExifInterface on the same descriptor.
                                    val exif: ExifInterface = ExifInterface(descriptor.fileDescriptor)
                                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, degree)
                                    exif.saveAttributes()
                                } else {
                                    val exif: ExifUtils.ExifEntry? = ExifUtils.readExif(descriptor.fileDescriptor)
                                    if (exif != null) {
                                        exif.setOrientation(degree)
                                        // The user comment is decoded as US-ASCII and trimmed
                                        // before writing, so surrounding whitespace in the stored
                                        // bytes is dropped.
                                        exif.userCommentByteArray?.let { exif.setUserComment(String(it, StandardCharsets.US_ASCII).trim()) }
                                        ExifUtils.writeExif(descriptor.fileDescriptor, exif)
                                    } else {
                                        GLog.e(TAG, "saveExifInSandboxMode, readExif is null mediaId: " + mediaItem.mediaId)
                                        isWritten = false
                                    }
                                }
                                isExifTryUpdate = isWritten
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception in the sandbox path counts as a failed EXIF update. The
                        // finally block still closes the descriptor.
                        GLog.e(TAG, "saveExifInSandboxMode, cannot set exif mediaId: " + mediaItem.mediaId, e)
                        isExifTryUpdate = false
                    } finally {
                        IOUtils.closeQuietly(descriptor)
                    }
                    // Once a descriptor was obtained, the modification time is bumped even if the
                    // EXIF write failed; the rescan runs only after a successful write.
                    if (isDescriptorValid) {
                        File(mediaItem.filePath).setLastModified(System.currentTimeMillis())
                        if (isExifTryUpdate) {
                            MediaStoreScannerHelper.scanFileByMediaStoreSingle(ContextGetter.context, mediaItem.filePath, true)
                        }
                    }
                } else {
                    // Legacy mode writes by path and does no touch or rescan here.
                    if (ExifUtils.writeExifOrientation(mediaItem.filePath, orientation)) {
                        isExifTryUpdate = true
                    } else {
                        GLog.w(TAG, "saveExifInLegacyMode, cannot set exif: " + mediaItem.mediaId)
                        isExifTryUpdate = false
                    }
                }
            } else {
                isExifTryUpdate = false
            }
        } else {
            isExifTryUpdate = false
        }

        val degree = paramMap["degress"] as Int
        // Read after the EXIF write, so it reflects any size change, and it feeds the new OCR
        // cache key.
        val newLength = file.length()
        var errorMsg = ""
        // Locks on this operation instance, so it only serializes concurrent doRotate calls on the
        // same object.
        synchronized(this) {
            if (ConfigAbilityWrapper.getBoolean("feature_is_support_super_text_v2") &&
                mediaItem.getSupportFormat(16) == 16
            ) {
                val beginTime = System.currentTimeMillis()
                // When Degree.isVertical holds for the current rotation, width and height swap in
                // the center point. For width 4000 and height 3000 the center is (1500, 2000)
                // instead of (2000, 1500).
                val isHorizontalOrientation = Degree.isVertical(mediaItem.rotation)
                // The old key uses the pre-rotation size and rotation. The new key uses the fresh
                // length and the same target formula as onCheckAndPrepare. Both use
                // dateModifiedInSec before it is changed further down.
                val originKey = CacheKeyFactory.createSuperTextCacheKey(
                    mediaItem.filePath, mediaItem.dateModifiedInSec, mediaItem.fileSize, mediaItem.rotation
                )
                val newKey = CacheKeyFactory.createSuperTextCacheKey(
                    mediaItem.filePath,
                    mediaItem.dateModifiedInSec,
                    newLength,
                    Degree.floorModeByDegree360(mediaItem.rotation + degree)
                )
                val bitmapCenterXY = if (isHorizontalOrientation) Pair(
                    mediaItem.height / 2F,
                    mediaItem.width / 2F
                ) else Pair(mediaItem.width / 2F, mediaItem.height / 2F)
                val action = OcrResultRotateAction(degree, bitmapCenterXY)
                val superTextAbility = SuperTextAbility(ContextGetter.context)
                // Moves the cached OCR result to the new key, rotated by the action, so text
                // recognition need not rerun. The ability is released right after.
                superTextAbility.updateOcrResultCache(originKey, newKey, action)
                superTextAbility.release()
                GLog.d(
                    TAG, "updateOcrResultCache: cost time = " + (System.currentTimeMillis() - beginTime) + "ms"
                )
            } else {
                GLog.d(TAG, "updateOcrResultCache, don't support ocr or image text is not available, return")
            }
        }

        //Update Exif
        if (!isExifTryUpdate) {
            GLog.e(TAG, "rotate, tryUpdateExif failed!")
            errorMsg = "rotate, tryUpdateExif failed!"
        }

        //Update Provider
        var updateCount = 0
        var updateLocalCount = 0

        val values = ContentValues()
        values.put("orientation", mTargetOrientation)
        // A file that no longer exists reports length 0, which makes isFileValid false.
        val isFileValid = file.length() > 0
        // Update file length
        if (oldLength > 0 && isFileValid && oldLength == mediaItem.fileSize) { //Update Size
            mediaItem.fileSize = file.length()
            values.put("_size", mediaItem.fileSize)
        } else {
            GLog.w(TAG, "updateProvider, file is invalid!")
        }

        // Reset the file's last modified time
        val newLastModified = file.lastModified()
        if (GProperty.DEBUG) GLog.d(TAG, "updateProvider oldLastModified:$oldLastModified, newLastModified:$newLastModified")
        // Puts back the pre-rotation modification time so that rotating does not change the item's
        // date. Because of the && order, setLastModified is attempted only when the time actually
        // changed, and the date columns are written only if it succeeds. For example, 12345678 ms
        // becomes 12345 s.
        if (isFileValid && oldLastModified != -1L
            && oldLastModified != newLastModified && file.setLastModified(oldLastModified)
        ) {
            mediaItem.dateModifiedInSec = oldLastModified / 1000L
            values.put("date_modified", mediaItem.dateModifiedInSec)
            values.put("datetaken", mediaItem.dateTakenInMs)
            if (ApiLevelUtil.isAtLeastAndroidR()) {
                MediaStoreScannerHelper.scanFileByMediaStoreSingle(ContextGetter.context, file.absolutePath, true)
            }
        }

        // This first update sends only orientation, size and dates. scan_error and operation_time
        // are added to values afterwards, so only the second update carries them.
        updateCount = UpdateReq.Builder()
            .setDaoType(3)
            .setTableType(1)
            .setWhere("_id = ?")
            .setWhareArgs(arrayOf(mediaItem.mediaId.toString()))
            .setConvert(ContentValuesConvert(values))
            .build()
            .exec()

        // Success clears flag 4 if it was set, and failure sets it if it was clear. The other two
        // cases (success with flag 4 clear, failure with it already set) set flag 8.
        val hasWriteFailedError = mediaItem.hasSpecificScanError(4)
        if (isExifTryUpdate && hasWriteFailedError) {
            mediaItem.scanError = mediaItem.scanError and 4.inv()
            values.put("scan_error", mediaItem.scanError)
        } else if (!isExifTryUpdate && !hasWriteFailedError) {
            mediaItem.scanError = mediaItem.scanError or 4
            values.put("scan_error", mediaItem.scanError)
        } else {
            mediaItem.scanError = mediaItem.scanError or 8
            values.put("scan_error", mediaItem.scanError)
        }

        values.put("operation_time", System.currentTimeMillis())
        // The second update is keyed by mediaItem.id, whereas the first used mediaId.
        updateLocalCount = UpdateReq.Builder()
            .setDaoType(0)
            .setTableType(0)
            .setWhere("_id = ?")
            .setWhareArgs(arrayOf(mediaItem.id.toString()))
            .setConvert(ContentValuesConvert(values))
            .build()
            .exec()

        GLog.d(TAG, "updateProvider, countMediaStore=$updateCount, countLocalMedia=$updateLocalCount")
        // A zero count in either table replaces any earlier EXIF error message.
        if (updateCount <= 0 || updateLocalCount <= 0) {
            GLog.e(TAG, "rotate, updateProvider failed!")
            errorMsg = "rotate, updateProvider failed!"
        }

        // 标记文件MD5变化
        ApiDmManager.getCloudSyncDM().updateFileMD5Change(mediaItem.filePath, true)
        ApiDmManager.getCloudSyncDM().triggerCloudSync("sync_incr", "sync_type_rotate_photo")

        // An empty message means the EXIF write and both updates all succeeded.
        if (TextUtils.isEmpty(errorMsg)) {
            setResult()
        } else {
            setResult("result_failed", trackResult = MenuOperation.TrackResult("value_failed_meta_data_create", errorMsg))
        }
    }

    /**
     * Does nothing, so a rotation already running completes.
     */
    override fun cancel() {

    }
}
