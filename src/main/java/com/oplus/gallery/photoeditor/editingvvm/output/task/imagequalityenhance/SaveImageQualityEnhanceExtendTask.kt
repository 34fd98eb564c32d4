/*
 * Records in the destination file's extended data whether image-quality enhancement was applied.
 * The flag is stored as a single byte under the IMAGE_QUALITY_ENHANCED key. The Uri and Context
 * come from SaveData, and the task returns silently if either is missing. The writer adds the
 * entry, commits and is then released, and the outcome is only logged.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task.imagequalityenhance

import android.content.Context
import android.net.Uri
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.portraitblur.FileExtendedDataDictionary
import com.oplus.gallery.framework.editingability.codec.image.extend.ImageExtendedDataWriter
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask

class SaveImageQualityEnhanceExtendTask(final override val saveData: SaveData) : ISaveTask {

    override fun run() {
        val destFileUri = saveData.find<Uri>(KEY_TEMP_FILE_URI, TAG) ?: return
        val context = saveData.find<Context>(KEY_CONTEXT, TAG) ?: return
        // A missing flag counts as not enhanced, so the file still gets an explicit 0 entry.
        val imageQualityEnhanced = saveData.find<Boolean>(KEY_IMAGE_QUALITY_ENHANCED, TAG) ?: false

        // For example, a true flag becomes 1, which is written as byteArrayOf(1).
        val imageQualityEnhancedByte: Int = if (imageQualityEnhanced) 1 else 0 // 0表示未使用画质增强
        val appContext = context.applicationContext
        val dataWriter = ImageExtendedDataWriter(appContext, destFileUri)
        val addExtendOk = dataWriter.addExtensionData(
            FileExtendedDataDictionary.IMAGE_QUALITY_ENHANCED.key,
            byteArrayOf(imageQualityEnhancedByte.toByte())
        )
        // The commit must follow addExtensionData so that the added entry reaches the file, and
        // its result is only logged, never thrown.
        val commitOk = dataWriter.commit()
        // Release comes after commit because the writer is no longer usable once released.
        dataWriter.release()
        GLog.d(TAG, 3) {
            "run. imageQualityEnhanced: ${imageQualityEnhancedByte == 1}, addExtendOk: $addExtendOk,  commitOk: $commitOk"
        }
    }

    override val name: String = "SaveImageQualityEnhanceExtendTask"

    companion object {
        private const val TAG = "SaveImageQualityEnhanceExtendTask"
        private const val KEY_TEMP_FILE_URI = "KEY_TEMP_FILE_URI"
        private const val KEY_CONTEXT = "KEY_CONTEXT"
        private const val KEY_IMAGE_QUALITY_ENHANCED = "key_is_image_quality_enhanced"
    }
}
