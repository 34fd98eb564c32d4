/*
 * Restores an edited image to its original by running five steps in order over one shared
 * saveData: query the origin file, generate common save attributes, copy the original to the
 * external dir, process it for the project, and preload.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.GenerateCommonSaveAttrTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.PreloadTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.QueryOriginFileTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.parametric.CopyOriginFileToExternalDirTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.parametric.ProjectProcessOriginalFileTask

class RecoveryEditingTask(
    override val saveData: SaveData
) :
    ISaveTask {
    override val name = "RecoveryEditingTask"

    private val tasks: ArrayList<ISaveTask> = arrayListOf(
        QueryOriginFileTask(saveData),
        GenerateCommonSaveAttrTask(saveData),
        CopyOriginFileToExternalDirTask(saveData),
        ProjectProcessOriginalFileTask(saveData),
        PreloadTask(saveData)
    )

    /**
     * This is the same loop as the other pipelines: no step is skipped or caught, so a step that
     * throws ends the run early.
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
        private const val TAG = "RecoveryEditingTask"
    }
}
