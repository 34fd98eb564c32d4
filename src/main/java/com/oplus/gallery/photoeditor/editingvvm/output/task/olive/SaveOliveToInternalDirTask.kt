/*
 * Supplies the Olive-specific hooks of SaveToInternalDirTask: which bitmap to write, how to carry
 * over the HDR gain map, and the .jpg temp suffix. The bitmap choice depends on the cover flags in
 * OliveSaveData, and the gain map is taken from the file at KEY_FILE_PATH.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task.olive

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.annotation.RequiresApi
import com.oplus.gallery.addon.graphics.OplusImageHdrWrapper
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveSaveData
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.SaveToInternalDirTask

class SaveOliveToInternalDirTask(
    saveData: SaveData
) : SaveToInternalDirTask(saveData) {

    override val name: String = "SaveOliveToInternalDirTask"

    @RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    override fun getSaveBitmap(): Bitmap? {
        val oliveData = saveData.find<OliveSaveData>("KEY_OLIVE_DATA", name) ?: return null
        // An unchanged cover gives the original bitmap without watermark, and a restore to the
        // original cover gives KEY_EFFECT_BITMAP. Any other changed cover gives null.
        if (!oliveData.hasImageCoverChanged) {
            return oliveData.originalBitmapWithoutWatermark
        } else if (oliveData.isRestoreToOriginalCoverAction) {
            return saveData.find<Bitmap>("KEY_EFFECT_BITMAP", name)
        }
        return null
    }

    @RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    override fun processUhdr(bitmap: Bitmap) {
        val filePath = saveData.find<String>("KEY_FILE_PATH", name) ?: return
        // If the path is missing or decoding fails, the bitmap keeps whatever gain map it had.
        // Otherwise it gets a copy of the decoded file's gain map.
        val oriBitmap = BitmapFactory.decodeFile(filePath, BitmapFactory.Options()) ?: return
        bitmap.gainmap = OplusImageHdrWrapper.copyGainmap(oriBitmap.gainmap)
    }

    override fun getTempFileSuffix(): String {
        return ".jpg"
    }
}
