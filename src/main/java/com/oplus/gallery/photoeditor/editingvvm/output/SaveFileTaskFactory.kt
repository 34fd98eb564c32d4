/*
 * Maps a SaveType to the save task that handles it; OutputVM runs the returned task on its IO
 * coroutine.
 */
package com.oplus.gallery.photoeditor.editingvvm.output

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.NormalEditingTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.OliveEditingTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.OliveParametricEditingTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.ParametricEditingTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.RecoveryEditingTask

/**
 * Holds no state, so OutputVM creates a new one for each save.
 */
class SaveFileTaskFactory() {
    fun createTask(saveType: SaveType, saveData: SaveData): ISaveTask {
        // The when expression has no else branch, so it compiles only while it covers every
        // SaveType; a new type needs its own task here. Each task receives the same SaveData
        // instance.
        val task = when (saveType) {
            SaveType.OLIVE -> {
                OliveEditingTask(saveData)
            }
            SaveType.NORMAL -> {
                NormalEditingTask(saveData)
            }
            SaveType.PARAMETRIC -> {
                ParametricEditingTask(saveData)
            }
            SaveType.OLIVE_PARAMETRIC -> {
                OliveParametricEditingTask(saveData)
            }
            SaveType.RECOVERY -> {
                RecoveryEditingTask(saveData)
            }
        }
        GLog.d(TAG, "createTask, task=${task.name}")
        return task
    }

    companion object {
        private const val TAG = "SaveFileTaskFactory"
    }
}
