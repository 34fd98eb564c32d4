/*
 * Encodes the edited bitmap into a temporary file in the edit temp directory. It publishes that
 * file to SaveData as KEY_TEMP_FILE, the default input of SaveToExternalDirTask, and as a provider
 * URI under KEY_TEMP_FILE_URI. Subclasses can replace the bitmap, the UHDR step and the file name
 * ending through the open methods. On Android U and later a UHDR gain map is attached to the
 * bitmap before encoding. After writing, the task throws SaveTaskException with code 3 if the temp
 * file is missing, or code 1 if phone storage cannot hold the bitmap plus its HDR data.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task.common

import android.annotation.TargetApi
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.os.Build
import android.provider.MediaStore
import com.oplus.gallery.addon.graphics.UltraHdrInfo
import com.oplus.gallery.addon.graphics.toGainmap
import com.oplus.gallery.business_lib.helper.BitmapSaveHelper
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.SaveTaskException
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageType
import com.oplus.gallery.standard_lib.codec.drawable.IHdrImageContent
import com.oplus.gallery.standard_lib.file.File

open class SaveToInternalDirTask(override val saveData: SaveData) : ISaveTask {
    companion object {
        const val TAG: String = "SaveToInternalDirTask"
    }

    override val name: String = TAG

    open fun getSaveBitmap(): Bitmap? {
        return saveData.find<Bitmap>("KEY_EFFECT_BITMAP", TAG)
    }

    @TargetApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    open fun processUhdr(bitmap: Bitmap) {
        val hdrContent = saveData.find<IHdrImageContent>("KEY_HDR_IMAGE_CONTENT", TAG) ?: return
        if (hdrContent.metadata.hdrType != HdrImageType.UHDR) return
        val uhdrInfo = hdrContent.metadata.metadata as? UltraHdrInfo ?: return
        bitmap.gainmap = uhdrInfo.toGainmap(hdrContent.grayImage)
        GLog.d(TAG, 5) { "[processUhdr] gainBitmap = ${bitmap.gainmap}" }
    }

    override fun run() {
        val context = saveData.find<Context>("KEY_CONTEXT", TAG) ?: return
        val saveBitmap = getSaveBitmap() ?: return
        val originVals = saveData.find<ContentValues>("KEY_ORIGIN_CONTENT_VALUES", TAG)
        val saveFileName = saveData.find<String>("KEY_SAVE_FILE_NAME", TAG) ?: return
        val mimeType = originVals?.getAsString(MediaStore.MediaColumns.MIME_TYPE)
        val colorSpace = saveData.find<ColorSpace>("KEY_COLOR_SPACE", TAG)
        // Quality defaults to 100 when no value was stored.
        val quality = saveData.find<Int>("KEY_QUALITY", TAG) ?: 100
        if (ApiLevelUtil.isAtLeastAndroidU()) {
            processUhdr(saveBitmap)
        }

        // The current thread id keeps parallel saves of the same name apart; for example, name
        // IMG_1 on thread 42 with an empty suffix gives IMG_1_42.
        val origSaveFile = File(
            BitmapSaveHelper.getEditTmp(context),
            "${saveFileName}_${Thread.currentThread().id}${getTempFileSuffix()}"
        )
        GLog.d(TAG, 3) { "[run] bitmap = ${saveBitmap.width} x ${saveBitmap.height}" }
        BitmapSaveHelper.saveBitmapToFile(saveBitmap, mimeType, colorSpace, quality, origSaveFile)
        // Whether the write succeeded is judged only by whether the file exists afterwards.
        if (!origSaveFile.exists()) {
            GLog.e(TAG, "saveFile, save temp file fail! return null")
            throw SaveTaskException(3, "save temp file fail!")
        }
        // Both keys are set before the space check, so they remain in SaveData even when that
        // check throws.
        saveData.data["KEY_TEMP_FILE_URI"] = GalleryFileProvider.fromFile(context, origSaveFile)
        saveData.data["KEY_TEMP_FILE"] = origSaveFile

        // Check that the phone storage has room for the bitmap and its HDR data
        val bitmapAllocationByteCount = saveBitmap.allocationByteCount
        val hdrContent = saveData.find<IHdrImageContent>("KEY_HDR_IMAGE_CONTENT", TAG)
        // Without HDR content only the bitmap's bytes count.
        val uhdrAllocationSize = if (hdrContent != null) {
            hdrContent.metadata.size() + hdrContent.grayImage.allocationByteCount
        } else {
            0
        }
        // For example, a 4000 x 3000 ARGB_8888 bitmap allocates 48,000,000 bytes, and the HDR
        // metadata size and gray image bytes are added to that.
        val applySpace = bitmapAllocationByteCount + uhdrAllocationSize
        val isSpaceAvailable = StorageLimitHelper.hasEnoughStorageSpace(
            OplusEnvironment.StorageType.PHONE_STORAGE,
            applySpace.toLong()
        )
        if (!isSpaceAvailable) {
            GLog.e(TAG, "isSpaceAvailable, applySpace=$applySpace, bitmap.w=${saveBitmap.width}, bitmap.h=${saveBitmap.height}")
        }
        if (!isSpaceAvailable) {
            throw SaveTaskException(1, "space not available!")
        }
    }

    /**
     * Empty by default; subclasses can override it to change how the temp file name ends.
     */
    open fun getTempFileSuffix(): String {
        return ""
    }
}
