/*
 * Builds the log message for a received content-edit frame. It reads the request code and save
 * data when called, so the text shows their state at logging time.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.photoeditor.editingvvm.output.OutputVM
import kotlin.jvm.internal.Ref

class SaveFileLog(
    val requestCode: Ref.IntRef,
    val responseCode: Int,
    val bitmap: Bitmap,
    val vm: OutputVM
) : () -> String {

    override fun invoke(): String {
        return "[notifySaveFile] contentEditSink onFrameReceived, requestCode:${requestCode.element}" +
            " responseCode:$responseCode bitmap:${bitmap.width}*${bitmap.height}" +
            " , finalSaveData = ${vm.saveData} ."
    }
}
