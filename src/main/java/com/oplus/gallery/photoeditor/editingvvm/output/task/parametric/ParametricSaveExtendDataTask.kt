/*
 * Writes a JSON block of parametric extension data into the temporary save file as one step of a
 * save pipeline. The task reads its inputs from the shared SaveData by key. It quietly does
 * nothing when the target entity, temp file Uri, Context or parameter string is missing. The
 * extension JSON holds the origin subpath, the content-edit subpath and a content-edit flag. The
 * write is handed to the IParameterizeAbility taken from the GalleryApplication, whose operator
 * opens the Uri for reading and writing.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task.parametric

import android.content.Context
import android.os.ParcelFileDescriptor
import android.system.Os
import android.system.OsConstants
import com.oplus.gallery.business_lib.photoeditor.ParametricDataEntity
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.framework.abilities.parameterization.IParameterizeAbility
import com.oplus.gallery.framework.abilities.parameterization.ParametricExtendEntity
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask
import android.net.Uri

class ParametricSaveExtendDataTask(override val saveData: SaveData) : ISaveTask {

    /**
     * Passed with every key to find, naming this task as the one asking for the value.
     */
    override val name: String = "ParametricSaveExtendDataTask"

    /**
     * 将参数化扩展信息写入保存的临时文件.
     */
    override fun run() {
        // Each required input ends run at once if absent, so a missing value skips the write
        // without any log.
        val targetParametricEntity =
            (saveData.find<Any?>("KEY_TARGET_PARAMETRIC_DATA", name)
                    as ParametricDataEntity?)
                ?: return
        val saveFileUri =
            saveData.find<Any?>("KEY_TEMP_FILE_URI", name) as Uri?
                ?: return
        val context = saveData.find<Any?>("KEY_CONTEXT", name) as Context?
            ?: return
        val parametricData =
            saveData.find<Any?>("KEY_PARAMETRIC_DATA", name) as String?
                ?: return
        // Only this input has a default: if it is absent, the extension records false for content
        // edit.
        val hasContentEdit =
            saveData.find<Any?>("KEY_HAS_CONTENT_EDIT", name) as Boolean? ?: false

        // 构造直出参数化扩展属性
        val parametricExtendData = JsonUtil.toJson(
            ParametricExtendEntity(
                targetParametricEntity.originFileSubPath,
                targetParametricEntity.contentEditFileSubPath,
                hasContentEdit
            )
        )
        context.contentResolver?.openFileDescriptor(saveFileUri, "r")?.use { descriptor: ParcelFileDescriptor ->
            Os.lseek(descriptor.fileDescriptor, 0L, OsConstants.SEEK_SET)
        }
        (context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IParameterizeAbility::class.java)
            ?.use { parameterize ->
                val parameter =
                    parameterize.newParameterOperator(saveFileUri, OpenFileMode.MODE_READ_AND_WRITE)
                // 写入参数化扩展
                if (!parameter.writeParameter(parametricData, parametricExtendData!!)) {
                    // A failed write is only logged, so run still returns normally and the rest of
                    // the save goes on.
                    GLog.e(TAG) {
                        "run, writeParameter failed!"
                    }
                }
                // Closes the operator inside the use block, before use closes the ability itself.
                parameter.close()
            }
    }

    companion object {
        private const val TAG = "ParametricSaveExtendDataTask"
    }
}
