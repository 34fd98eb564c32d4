/*
 * Recomputes the stored video length of the Olive file at KEY_FILE_PATH after it has been written.
 * If the key is absent or no file exists at that path, the task logs at level 3 and returns
 * without error.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task.olive

import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.foundation.fileaccess.extension.OliveFileExtenderContainerHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask

/**
 * 刷新Olive构建信息
 */
class RefreshOliveVideoInfoTask(
    override val saveData: SaveData,
) : ISaveTask {
    override val name = "RefreshOliveVideoInfoTask"

    override fun run() {
        val filePath = saveData.find<String>("KEY_FILE_PATH", name) ?: return
        if (!LogMessageBuilder.fileExists(filePath)) {
            GLog.d(TAG, 3) { "RefreshOliveVideoInfoTask [run]: file not exist" }
            return
        }

        OliveFileExtenderContainerHelper.refreshOliveVideoLength(filePath)
    }

    companion object {
        const val TAG = "RefreshOliveVideoInfoTask"
    }
}
