/*
 * Turns an image file path or an in-memory bitmap from the parameter map into a PNG sticker and
 * registers it with the editor data manager. onCheckAndPrepare must run first. It rejects the
 * request when the sticker quota is full, then loads the bitmap, rejects extreme aspect ratios,
 * scales the bitmap down, checks free phone storage and rotates it, and stores the outcome in the
 * bitmap field. onRun writes that bitmap and reports success with the new file's uri, but only
 * once the data manager's insert callback fires. Each rejection in preparation is reported through
 * setResult, with a reason under KEY_SAVE_FAIL_REASON for the quota, ratio and space cases.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.graphics.Bitmap
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapLoadUtil
import com.oplus.gallery.foundation.util.graphic.BitmapSaveUtils
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.standard_lib.app.AppConstants
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.UUID

class SaveAsStickerOperation(
    needUaSupervisionCheck: Boolean = false,
    paramMap: Map<String, Any>,
    resultCallback: ((String, Map<String, Any>) -> Unit)? = null,
    contextGetter: ((Any?) -> Unit)? = null
) : MenuOperation(needUaSupervisionCheck, paramMap, resultCallback, contextGetter) {

    companion object {
        /**
         * Inclusive cap checked in onCheckAndPrepare: with 299 stored stickers a save proceeds,
         * while with 300 it is cancelled with the over-quantity reason.
         */
        const val SAVE_TO_STICKER_QUANTITY_LIMIT = 300
        const val KEY_SAVE_COMPLETED_URI = "saveAsStickerCompleted.requestUri"
        /**
         * Result-map key whose value is one of the three reason constants below it.
         */
        const val KEY_SAVE_FAIL_REASON = "saveAsStickerFailReason.requestKey"
        const val KEY_SAVE_FAIL_REASON_NO_SPACE = "saveAsStickerFailReason.noSpace"
        const val KEY_SAVE_FAIL_REASON_OVER_RATIO = "saveAsStickerFailReason.overRatio"
        const val KEY_SAVE_FAIL_REASON_OVER_QUANTITY_LIMIT = "saveAsStickerFailReason.overQuantityLimit"
    }

    /**
     * Prepared bitmap, set by onCheckAndPrepare and read by saveBitmapToSticker; it stays
     * unrotated or null when preparation fails.
     */
    private var bitmap: Bitmap? = null

    override fun onCheckAndPrepare(): Boolean {
        val context = ContextGetter.context
        // Counts the stickers already stored, queried before any decoding so that a full quota
        // fails without loading the image.
        val inStickerCount = ApiDmManager.getEditorAiDM().getCustomStickerItemCount(context)
        if (inStickerCount >= SAVE_TO_STICKER_QUANTITY_LIMIT) {
            setResult("result_cancel", HashMap<String, Any>().apply {
                put(KEY_SAVE_FAIL_REASON, KEY_SAVE_FAIL_REASON_OVER_QUANTITY_LIMIT)
            })
            return false
        }
        var prepareSuccess = false
        try {
            val filePath = paramMap["action_save_to_sticker_file_path"] as? String
            val sourceBitmap = if (filePath != null)
                // Decodes with sampling bounded by 2156 in each dimension; a missing path or a
                // failed decode falls back to the bitmap passed in the map.
                BitmapLoadUtil.decodeSampledBitmapFromPath(filePath, 2156, 2156)
            else
                null
            bitmap = if (sourceBitmap != null) {
                sourceBitmap
            } else {
                GLog.w("SaveAsStickerOperation", "[onRun] fileUri is null.may be from lns")
                paramMap["action_save_to_sticker_bitmap"] as? Bitmap
            }

            // A missing or non-Int rotation value means no rotation.
            val rotateDegree = paramMap["action_save_to_sticker_bitmap_rotate"] as? Int ?: 0
            // Keeps the rotated bitmap when it can be saved, otherwise reports the fail reason
            val onPrepared: (Bitmap?, String?) -> Unit = { preparedBitmap, failReason ->
                if (preparedBitmap != null) {
                    // Rotation happens only after the ratio, size and storage checks, so those
                    // checks see the unrotated bitmap.
                    bitmap = BitmapUtils.rotateBitmap(preparedBitmap, rotateDegree, preparedBitmap.config, true)
                    // prepareSuccess is a captured local; every call to onPrepared is synchronous,
                    // so the return at the end sees the value set here.
                    prepareSuccess = true
                } else {
                    onSaveFail(failReason)
                    prepareSuccess = false
                }
            }

            val currentBitmap = bitmap
            if (currentBitmap == null) {
                // Neither source gave a bitmap; with a null reason onSaveFail reports a plain
                // failure.
                onPrepared(null, null)
            } else if (BitmapLoadUtil.checkImageAspectRatioExceedThreshold(currentBitmap, 10f)) {
                onPrepared(null, KEY_SAVE_FAIL_REASON_OVER_RATIO)
            } else {
                // Scale factor that caps the longest side at 2156: a 4312x1000 bitmap gives k =
                // 0.5 and becomes 2156x500, while a 2000x1500 one gives k > 1 and is kept as is,
                // so images are never enlarged.
                val k = 2156f / maxOf(currentBitmap.width, currentBitmap.height)
                var resultBitmap: Bitmap? = currentBitmap
                if (k < 1) {
                    resultBitmap = BitmapUtils.resizeBitmapByScale(currentBitmap, k, true, false)
                }
                // Needs free phone storage of at least the bitmap's in-memory allocation size; if
                // the resize returned null, the check is skipped and onPrepared(null, null)
                // reports a plain failure.
                if (resultBitmap != null && !StorageLimitHelper.hasEnoughStorageSpace(
                        OplusEnvironment.StorageType.PHONE_STORAGE, resultBitmap.allocationByteCount.toLong())) {
                    onPrepared(null, KEY_SAVE_FAIL_REASON_NO_SPACE)
                } else {
                    onPrepared(resultBitmap, null)
                }
            }
        } catch (ex: Throwable) {
            // Any exception from decoding, resizing or rotation ends as a failure that is not
            // tracked.
            setResult("result_failed", skipTrack = true)
            GLog.e("SaveAsStickerOperation", "[onCheckAndPrepare] can't share because parse params error", ex)
            prepareSuccess = false
        }
        return prepareSuccess
    }

    /**
     * The ratio and space reasons cancel with that reason in the map; any other value, including
     * null, becomes a plain failure.
     */
    private fun onSaveFail(reason: String?) {
        when (reason) {
            KEY_SAVE_FAIL_REASON_OVER_RATIO -> setResult("result_cancel", HashMap<String, Any>().apply {
                put(KEY_SAVE_FAIL_REASON, KEY_SAVE_FAIL_REASON_OVER_RATIO)
            })

            KEY_SAVE_FAIL_REASON_NO_SPACE -> setResult("result_cancel", HashMap<String, Any>().apply {
                put(KEY_SAVE_FAIL_REASON, KEY_SAVE_FAIL_REASON_NO_SPACE)
            })

            else -> {
                GLog.w("SaveAsStickerOperation") { "onSaveFail: save fail, reason is unknown" }
                setResult("result_failed")
            }
        }
    }

    override fun cancel() = Unit

    override fun onRun(): Any {
        saveBitmapToSticker()
        return Unit
    }

    override fun getMenuTypeForTrack(): String {
        return "default_null"
    }

    override fun getImageAndVideoCountForTrack(): Pair<String, String> {
        return getDefaultTrackCountPair()
    }

    override fun getCustomParamForTrack(): Map<String, String>? {
        return null
    }

    /**
     * Writes the prepared bitmap and reports the outcome; when no bitmap was prepared it returns
     * without calling setResult.
     */
    private fun saveBitmapToSticker() {
        // Success is reported only from the insert callback, so it follows registration of the
        // file in the sticker store.
        val saveResult: (success: Boolean, file: File?) -> Unit = { success, file ->
            if (success && file != null) {
                val requestTime = paramMap["action_save_drag_to_sticker_request_time"] as? Long
                ApiDmManager.getEditorAiDM().insertCustomStickerItem(ContextGetter.context, file, requestTime) {
                    val resultMap = HashMap<String, Any>()
                    resultMap[KEY_SAVE_COMPLETED_URI] = file.toUri()
                    setResult("result_success", resultMap)
                }
            } else {
                GLog.w("SaveAsStickerOperation", "onSelectionFinished: saveBitmapToSticker fail")
                setResult("result_failed")
            }
        }

        bitmap?.let { bitmap ->
            val targetDir = AppConstants.Path.PATH_DEFAULT_SAVE_TO_STICKER_TARGET_DIR
            try {
                if (FileOperationUtils.ensureMakeDirectory(targetDir)) {
                    // A random UUID name gives each saved sticker its own file.
                    val targetFile = File(targetDir, "${UUID.randomUUID()}" + ".png")
                    // PNG at quality 100, keeping the bitmap's own color space.
                    val savedFile = BitmapSaveUtils.saveBitmap(bitmap, bitmap.colorSpace, targetFile, Bitmap.CompressFormat.PNG, 100)
                    if (savedFile != null) {
                        // A returned file that does not exist on disk is still treated as a
                        // failure.
                        saveResult(savedFile.exists(), savedFile)
                    } else {
                        GLog.e("SaveAsStickerOperation") { "saveBitmapToSticker: save bitmap fail, bitmap=$bitmap" }
                        saveResult(false, null)
                    }
                } else {
                    GLog.e("SaveAsStickerOperation") { "saveBitmapToSticker: make target dir fail" }
                    saveResult(false, null)
                }
            } catch (ex: Throwable) {
                GLog.e("SaveAsStickerOperation", ex) { "saveBitmapToSticker: save bitmap to sticker file fail" }
                saveResult(false, null)
            }
        }
    }
}
