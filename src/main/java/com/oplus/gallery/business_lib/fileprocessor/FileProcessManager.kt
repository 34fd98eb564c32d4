/*
 * Tracks posted tasks that have not finished and starts each one. post adds the task and then
 * launches its run in AppScope. A task runs on the UI dispatcher, or otherwise on one shared
 * single-thread executor, so background tasks run one at a time in the order they were posted.
 * Tasks leave the list through removeTask, which onDone and onCancel call. The copy-on-write list
 * lets lookups iterate while other threads add or remove tasks.
 */
package com.oplus.gallery.business_lib.fileprocessor

import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.util.thread.PriorityThreadFactory
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlin.jvm.JvmStatic

public object FileProcessManager {
    /**
     * Created on first use. All background tasks share this one thread.
     */
    val Dispatchers.SINGLE_FILE_PROCESS: ExecutorCoroutineDispatcher by lazy {
        Executors.newSingleThreadExecutor(PriorityThreadFactory("singleFileProcess", android.os.Process.THREAD_PRIORITY_DEFAULT)).asCoroutineDispatcher()
    }
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE) val runningTasks = CopyOnWriteArrayList<BaseFileProcessTask>()
    
    @JvmStatic
    fun findRunningTask(
      taskType: Int,
      galleryId: Int
    ): BaseFileProcessTask? {
      for (task in runningTasks) {
        // Only tasks over exactly one id match. A task that covers several ids is never returned,
        // even if it includes galleryId.
        if (taskType == task.taskType &&
          task.galleryIds.size == 1 &&
          task.galleryIds[0] == galleryId
        ) {
          return task
        }
      }
      return null
    }
    
    @JvmStatic
    fun hasForegroundTaskRunning(): Boolean {
      for (task in runningTasks) {
        if (!task.isDone && task.isForeground) {
          return true
        }
      }
      return false
    }
    
    @JvmStatic
    fun post(task: BaseFileProcessTask?) {
      task?.let {
        // The task is added before it is launched, so lookups can already find it before run
        // starts.
        runningTasks.add(it)
        AppScope.launch(
          if (it.runOnMainThread) Dispatchers.UI else Dispatchers.SINGLE_FILE_PROCESS
        ) {
          it.run()
        }
      }
    }
    
    @JvmStatic
    internal fun removeTask(task: BaseFileProcessTask?) {
      task?.let {
        runningTasks.remove(it)
      }
    }
}
