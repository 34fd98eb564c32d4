/*
 * Copies the extension items of an olive image's source file into the result uri, then, if the
 * image cover has not changed, adds a flag extension to that result. run reads its inputs from
 * saveData and picks a source path. It clones with one FileExtendedContainer in EXTENSION_ONLY
 * mode, then opens a second container read-write on the target to add
 * "olive.supportRestoreOriginal" and commit it. KEY_RESULT_URI must already hold the output uri,
 * or run returns before doing anything.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task.olive

import android.content.Context
import android.net.Uri
import android.util.Log
import com.oplus.aiunit.vision.ExtensionCloneLogMessage
import com.oplus.aiunit.vision.ExtensionMigrationErrorMessage
import com.oplus.aiunit.vision.LogFormatUtils
import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.foundation.fileaccess.extension.CloneMode
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveSaveData
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * To clone all extension items from the input file to the output file.
 * If the image cover has not changed, the output file is also marked as able to restore the original cover.
 */
class OliveMigrateExtendInfoTask(override val saveData: SaveData) : ISaveTask {
    override val name: String = TAG

    override fun run() {
        val context = saveData.find<Context>("KEY_CONTEXT", TAG) ?: return
        val oliveData = saveData.find<OliveSaveData>("KEY_OLIVE_DATA", TAG) ?: return

        // Step 1: Get the file path for clone, the path depends on the olive action
        val supportOriginalCover = !oliveData.hasImageCoverChanged
        // The data source's file path is used whenever the cover is unchanged or the action is not
        // a restore, so only a restore after a cover change reads KEY_FILE_PATH; a null from
        // either branch ends the task with nothing cloned.
        val filePath = if (supportOriginalCover || !oliveData.isRestoreToOriginalCoverAction) {
            val dataSource = saveData.find<DataSource>("KEY_DATA_SOURCE", TAG)
            dataSource?.filePath
        }
        else {
            saveData.find<String>("KEY_FILE_PATH", TAG)
        } ?: return
        val targetUri = saveData.find<Uri>("KEY_RESULT_URI", TAG) ?: return

        // Step 2: Start cloning
        FileExtendedContainer().use { migrateExtensionList(context, it, filePath, targetUri) }

        // After a cover change the cloned extensions are kept but no restore flag is written.
        if (!supportOriginalCover) {
            return
        }
        // Step 3: Mark the output file as able to restore the original cover
        FileExtendedContainer().use { container ->
            val isOpen = container.setDataSource(
                context,
                targetUri,
                OpenFileMode.MODE_READ_AND_WRITE
            )
            // If the target cannot be opened, only the flag step is skipped; extensions cloned in
            // step 2 stay in the output.
            if (!isOpen) {
                GLog.e(TAG, 3) { "<run> open srcPath failed, return empty task list." }
                return
            }

            // The flag is stored as a four-byte little-endian int, so the value 1 becomes the
            // bytes 01 00 00 00; flip sets the limit to 4 so byteArray receives exactly those
            // bytes.
            val fbBuffer: ByteBuffer = ByteBuffer.allocate(Integer.BYTES)
            fbBuffer.clear()
            // Convert the boolean supportOriginalCover to
            // a byte array in little-endian byte order.
            fbBuffer.order(ByteOrder.LITTLE_ENDIAN)
            fbBuffer.putInt(if (supportOriginalCover) {
                1
            }
            else {
                0
            })
            fbBuffer.flip()
            val byteArray = ByteArray(fbBuffer.limit())
            fbBuffer.get(byteArray)
            // A null editor skips the flag silently, and commit is only attempted after
            // addExtensionData reports true.
            container.editor()?.let {
                val canSave = it.addExtensionData("olive.supportRestoreOriginal", byteArray)
                GLog.d(TAG, 5) {
                    LogFormatUtils.appendBoolChar(
                        LogMessageBuilder.newLogBuilder("<run> add cover editor.addExtensionData success="),
                        canSave,
                        '.'
                    )
                }
                if (canSave) {
                    val hasSaved = it.commit()
                    GLog.d(TAG, 5) {
                        LogFormatUtils.appendBoolChar(
                            LogMessageBuilder.newLogBuilder("<run> add cover editor.commit success="),
                            hasSaved,
                            '.'
                        )
                    }
                }
            }
        }
    }

    /**
     * Points the container at srcPath and clones only extension items into dstUri, returning the
     * clone result; an exception from either call is logged and turned into false.
     */
    private fun migrateExtensionList(
        context: Context,
        container: FileExtendedContainer,
        srcPath: String,
        dstUri: Uri
    ): Boolean {
        val result: Result<Boolean> = runCatching {
            container.setDataSource(srcPath)
            val ret: Boolean = container.clone(context, dstUri, CloneMode.EXTENSION_ONLY)
            GLog.d(TAG, Log.WARN, ExtensionCloneLogMessage(ret))
            ret
        }
        result.onFailure {
            GLog.d(TAG, Log.DEBUG, ExtensionMigrationErrorMessage(it))
        }
        return result.getOrDefault(false)
    }

    companion object {
        private const val TAG = "OliveMigrateExtendInfoTask"
    }
}
