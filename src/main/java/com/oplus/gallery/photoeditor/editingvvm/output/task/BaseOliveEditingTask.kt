/*
 * Chooses one of five save-task lists from the olive data and replace-cover flag stored in
 * saveData, then runs every task in that list in order and logs each start and the total elapsed
 * milliseconds. Subclasses supply saveData, name and the list overrides; a list left unoverridden
 * stays empty, so its branch runs nothing.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task

import com.oplus.aiunit.vision.AddCoverTasksLog
import com.oplus.aiunit.vision.ObtainCreateTasksLog
import com.oplus.aiunit.vision.ObtainOldTaskMessage
import com.oplus.aiunit.vision.ObtainTaskLogger
import com.oplus.aiunit.vision.ObtainTaskMessage
import com.oplus.aiunit.vision.ObtainTaskOliveLog
import com.oplus.aiunit.vision.RestorePrimaryCoverLogLambda
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveSaveData

abstract class BaseOliveEditingTask : ISaveTask {
    companion object {
        private const val TAG = "BaseOliveEditingTask"
    }

    open val createOliveTasks: List<ISaveTask> = emptyList()
    open val addCoverTasks: List<ISaveTask> = emptyList()
    open val oldVersionChangeCoverTasks: List<ISaveTask> = emptyList()
    open val newVersionChangeCoverTasks: List<ISaveTask> = emptyList()
    open val restoreToPrimaryCoverTask: List<ISaveTask> = emptyList()

    override fun run() {
        val start = System.currentTimeMillis()
        val oliveData = saveData.find<OliveSaveData>("KEY_OLIVE_DATA", TAG)
        GLog.d(TAG, 3, ObtainTaskOliveLog(oliveData))
        // A missing flag (null) counts as false, so only an explicit true takes the replace-cover
        // branch; anything else runs createOliveTasks.
        val isReplaceCover = saveData.find<Boolean>("KEY_OLIVE_REPLACE_COVER", TAG)
        val needRunTasks = when {
            isReplaceCover == true -> {
                // Conditions are checked top to bottom and the first match wins: with
                // hasImageCoverChanged true, hasSupportRestoreOriginalExt true and
                // isRestoreToOriginalCoverAction false, the choice falls through to
                // newVersionChangeCoverTasks.
                when {
                    // With no olive data nothing runs, but the cost time is still logged.
                    oliveData == null -> {
                        GLog.e(TAG, 3, ObtainTaskLogger)
                        emptyList()
                    }
                    !oliveData.hasImageCoverChanged -> {
                        GLog.e(TAG, 3, AddCoverTasksLog)
                        addCoverTasks
                    }
                    !oliveData.hasSupportRestoreOriginalExt -> {
                        GLog.e(TAG, 3, ObtainOldTaskMessage)
                        oldVersionChangeCoverTasks
                    }
                    oliveData.isRestoreToOriginalCoverAction -> {
                        GLog.e(TAG, 3, RestorePrimaryCoverLogLambda)
                        restoreToPrimaryCoverTask
                    }
                    else -> {
                        GLog.e(TAG, 3, ObtainTaskMessage)
                        newVersionChangeCoverTasks
                    }
                }
            }
            else -> {
                GLog.e(TAG, 3, ObtainCreateTasksLog)
                createOliveTasks
            }
        }
        // Tasks run one after another on the calling thread; an exception from one is not caught
        // here, so later tasks and the cost log are skipped.
        needRunTasks.forEach {
            GLog.d(name, 3, TaskStartLog(it))
            it.run()
        }
        val costTime = System.currentTimeMillis() - start
        GLog.d(name, 3, TaskCostLog(costTime))
    }

    /**
     * Task executing start log.
     */
    private class TaskStartLog(private val task: ISaveTask) : () -> String? {
        /**
         * The message is built only when invoke is called, not when the log call is made.
         */
        override fun invoke() = StringBuilder("run, ")
            .append(task.name)
            .toString()
    }

    /**
     * Task execute cost time log.
     */
    private class TaskCostLog(private val costTime: Long) : () -> String? {
        override fun invoke() = StringBuilder("run, costTime=")
            .append(costTime)
            .toString()
    }
}
