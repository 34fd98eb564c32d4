/*
 * Saves a parametric edit by running eleven steps in a fixed order over one shared saveData. The
 * original is queried and copied into the data dir, and the result is written internally with exif
 * and extend data, copied out and recorded in the database. Edit info is then stored, the original
 * is processed for the project and the result is preloaded.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.GenerateCommonSaveAttrTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.PreloadTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.QueryOriginFileTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.SaveExifTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.SaveExtendDataTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.SaveTargetFileDbTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.SaveToExternalDirTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.SaveToInternalDirTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.parametric.CopyOriginalFileToDataDirTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.parametric.ProjectProcessOriginalFileTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.parametric.SaveEditInfoDbTask

class ParametricEditingTask(
    override val saveData: SaveData
) :
    ISaveTask {
    override val name = "ParametricEditingTask"

    private val tasks: List<ISaveTask> = mutableListOf<ISaveTask>(
        QueryOriginFileTask(saveData),
        GenerateCommonSaveAttrTask(saveData),
        CopyOriginalFileToDataDirTask(saveData),
        SaveToInternalDirTask(saveData),
        SaveExifTask(saveData),
        SaveExtendDataTask(saveData),
        SaveToExternalDirTask(saveData),
        SaveTargetFileDbTask(saveData),
        SaveEditInfoDbTask(saveData),
        ProjectProcessOriginalFileTask(saveData),
        PreloadTask(saveData)
    )

    /**
     * Runs each step in list order, logging its name first; nothing is caught here, so an
     * exception from any step, such as SaveTaskException, ends the run and leaves the later steps
     * unrun.
     */
    override fun run() {
        val iterator = tasks.listIterator()
        while (iterator.hasNext()) {
            val task = iterator.next()
            GLog.d(TAG) { "run, task=${task.name}" }
            task.run()
        }
    }

    companion object {
        private const val TAG = "ParametricEditingTask"
    }
}
