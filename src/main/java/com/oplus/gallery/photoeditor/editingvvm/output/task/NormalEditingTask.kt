/*
 * Saves an ordinary edit by running nine save steps one after another, all built around the same
 * SaveData.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task

import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.GenerateCommonSaveAttrTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.PreloadTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.ProcessOriginFileTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.QueryOriginFileTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.SaveExifTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.SaveExtendDataTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.SaveTargetFileDbTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.SaveToExternalDirTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.SaveToInternalDirTask

class NormalEditingTask(override val saveData: SaveData) : ISaveTask {
    companion object {
        private const val TAG = "NormalEditingTask"
    }

    override val name: String = TAG

    /**
     * The list order is the run order, from QueryOriginFileTask first to PreloadTask last, and the
     * steps are built once per instance.
     */
    private val tasks = arrayListOf(
        QueryOriginFileTask(saveData), GenerateCommonSaveAttrTask(saveData),
        SaveToInternalDirTask(saveData), SaveExifTask(saveData),
        SaveExtendDataTask(saveData), SaveToExternalDirTask(saveData),
        SaveTargetFileDbTask(saveData), ProcessOriginFileTask(saveData),
        PreloadTask(saveData)
    )

    /**
     * No step is skipped or guarded, so an exception from one stops the rest and leaves run.
     */
    override fun run() {
        tasks.forEach {
            it.run()
        }
    }
}
