/*
 * Finishes a save by writing the edited image's dimensions, file size and updated ext_tag_flags
 * into the target ContentValues, then inserting the media record through an insert request built
 * from those values. It then syncs senior-picked data and, when asked, marks the privacy watermark
 * as not editable. Every input comes from the shared SaveData, so earlier tasks must already have
 * stored the result URI, saved file, effect bitmap and target values. If any of those four is
 * missing, run returns before touching the database. The flag update starts from the origin
 * values' ext_tag_flags and rewrites two-bit fields through replaceBits.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task.common

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import com.oplus.aiunit.vision.CommonUtils
import com.oplus.aiunit.vision.SaveFileContentValuesConverter
import com.oplus.aiunit.vision.UpdateWatermarkNullLog
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.business_lib.seniorpicked.SeniorPickedScoreShare
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.scan.googlepassscan.isGooglePassScanClicked
import com.oplus.gallery.framework.abilities.scan.googlepassscan.isGooglePassScanOrClicked
import com.oplus.gallery.framework.abilities.scan.googlepassscan.isGooglePassScanned
import com.oplus.gallery.framework.abilities.watermark.IWatermarkAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask
import com.oplus.gallery.standard_lib.file.File

class SaveTargetFileDbTask(override val saveData: SaveData) : ISaveTask {
    companion object {
        const val TAG = "SaveTargetFileDbTask"
    }

    override val name: String = TAG

    override fun run() {
        // get outputUri
        val resultUri = saveData.find<Uri>("KEY_RESULT_URI", TAG) ?: return
        val saveFile = saveData.find<File>("KEY_SAVE_FILE", TAG) ?: return
        val modelType = saveData.find<String?>("KEY_MODEL_TYPE", TAG)
        val originSourceVals = saveData.find<ContentValues>("KEY_ORIGIN_CONTENT_VALUES", TAG)
        // originPath stays null when no origin values were stored, and it is passed to the
        // senior-picked sync as it is.
        val originPath = originSourceVals?.getAsString(MediaStore.MediaColumns.DATA)
        val resultBitmap = saveData.find<Bitmap>("KEY_EFFECT_BITMAP", TAG) ?: return
        val targetVals = saveData.find<ContentValues>("KEY_TARGET_CONTENT_VALUES", TAG) ?: return
        val context = saveData.find<Context>("KEY_CONTEXT", TAG)

        // get bitmap width and height, and update into values
        val resultWidth = resultBitmap.width
        val resultHeight = resultBitmap.height
        // Width and height come from the edited bitmap rather than the origin values, so a crop or
        // resize is recorded; SIZE is the length of the file that has already been written.
        targetVals.put(MediaStore.MediaColumns.WIDTH, resultWidth)
        targetVals.put(MediaStore.MediaColumns.HEIGHT, resultHeight)
        targetVals.put(MediaStore.MediaColumns.SIZE, saveFile.length())
        //ExtTagFlag
        val clearDeblurFlag: Boolean = saveData.find<Boolean>("key_clear_deblur_flag", TAG) ?: false
        val clearDereflectionFlag: Boolean = saveData.find<Boolean>("key_clear_dereflection_flag", TAG) ?: false
        val enhanceFlag: Boolean = saveData.find<Boolean>("key_is_image_quality_enhanced", TAG) ?: false
        val passerbyStatus = saveData.find<Long>("key_passerby_status", TAG) ?: 0L
        // Flags are rewritten only when the origin record carries ext_tag_flags; otherwise
        // targetVals keeps whatever flag value it already had.
        if (originSourceVals != null) {
            val extTagFlags = originSourceVals.getAsLong("ext_tag_flags")
            if (extTagFlags != null) {
                var extTagFlagsNew = extTagFlags
                if (clearDereflectionFlag) {
                    extTagFlagsNew = replaceBits(extTagFlagsNew, shift = 34, content = 1L)
                }
                if (clearDeblurFlag) {
                    extTagFlagsNew = replaceBits(extTagFlagsNew, shift = 32, content = 1L)
                }
                if (enhanceFlag) {
                    extTagFlagsNew = replaceBits(extTagFlagsNew, shift = 38, content = 1L)
                }
                // Unlike the boolean flags, this field is written on every run, so with no stored
                // status the two bits at shift 36 become 00.
                extTagFlagsNew = replaceBits(extTagFlagsNew, shift = 36, content = passerbyStatus)
                if (saveData.find<Boolean>("key_clear_privacy_watermark_flag", TAG) == true) {
                    // clear the privacy watermark bit
                    extTagFlagsNew = extTagFlagsNew and 4L.inv()
                }
                // The scan test reads the original flags, while the branch below tests the
                // rewritten ones: a clicked state clears both bits 40 and 41, and a scanned-only
                // state clears just bit 41.
                if (extTagFlags.isGooglePassScanOrClicked) {
                    when {
                        extTagFlagsNew.isGooglePassScanClicked -> {
                            extTagFlagsNew = extTagFlagsNew and (3L shl 40).inv()
                        }

                        extTagFlagsNew.isGooglePassScanned -> {
                            extTagFlagsNew = extTagFlagsNew and (1L shl 41).inv()
                        }
                    }
                }
                // Both values are logged in binary so the changed bit fields can be compared
                // directly.
                GLog.d(
                    TAG,
                    3,
                    "[updateExtFlags] originFlag:0b" + extTagFlags.toString(2) + ",extTagFlags:0b" + extTagFlagsNew.toString(2)
                )
                targetVals.put("ext_tag_flags", extTagFlagsNew)
            }
        }

        // parseId reads the numeric last path segment of resultUri, and that id is handed to the
        // converter together with the saved file and the target values.
        val uriId = ContentUris.parseId(resultUri)
        // insert the local media record
        val resultUri2 = CommonUtils.buildInsertReq(0, 0)
            .setConvert(
                SaveFileContentValuesConverter(
                    this,
                    uriId,
                    saveFile,
                    targetVals,
                    0
                )
            )
            .build()
            .exec()
        GLog.d(TAG, "insertLocalMedia, result uri = $resultUri2")

        // sync seniorPicked info
        SeniorPickedScoreShare().syncSetAsSeniorPickedData(modelType, originPath, saveFile.absolutePath)

        // mark the privacy watermark as no longer editable
        if (saveData.find<Boolean>("key_clear_privacy_watermark_flag", TAG) == true && context != null) {
            (context.applicationContext as? GalleryApplication)
                ?.getAppAbility(IWatermarkAbility::class.java)?.use { watermarkAbility ->
                    val mediaItem = LocalMediaDataHelper.preloadMediaItem(resultUri) ?: run {
                        GLog.w(TAG, 3, UpdateWatermarkNullLog)
                        return@use
                    }

                    // A null privacy ability leaves the outer use block early, which still closes
                    // watermarkAbility; the inner use closes the privacy ability once the editable
                    // state is marked.
                    val privacyWatermarkAbility = watermarkAbility.newPrivacyWatermarkAbility() ?: return@use
                    privacyWatermarkAbility.use { item ->
                        item.markPrivacyWatermarkEditableState(mediaItem, false)
                    }
                }
        }
        GLog.d(TAG, "saveFile, Insert: $resultUri (file:$saveFile, length:${saveFile.length()}) to Database")
    }

    /**
     * Replaces the two-bit field that starts at bit shift: the mask clears bits shift and shift+1,
     * then content shifted left is ORed in. For example, origin 0b1111, shift 2 and content 1 give
     * 0b1111 and ~0b1100 = 0b0011, then 0b0011 or 0b0100 = 0b0111.
     */
    fun replaceBits(origin: Long, shift: Int, content: Long): Long {
        val bumpClearMask = 3L.shl(shift).inv()
        return (origin and bumpClearMask) or content.shl(shift)
    }
}
