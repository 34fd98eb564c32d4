/*
 * Runs file processing over a list of gallery ids as a Runnable that execute hands to
 * FileProcessManager, which runs it on the UI thread or a background worker. Subclasses do the
 * work in run and end by calling onDone or onCancel. Either one notifies listeners, removes the
 * task from the manager's running list and sets isDone. On success onDone copies configData to
 * nextTask and posts it, so tasks form a chain; a failure drops the rest of the chain.
 */
package com.oplus.gallery.business_lib.fileprocessor

import androidx.annotation.CallSuper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnUiThreadImmediate
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class BaseFileProcessTask(
    val taskType: Int,
    internal var galleryIds: List<Int>,
    internal val runOnMainThread: Boolean = false,
    internal var nextTask: BaseFileProcessTask? = null,
    var finishListener: FinishListener? = null
) : Runnable {

    companion object {
        const val TAG = "BaseFileProcessTask"

        /**
         * Adds the observer on the UI thread. On destroy it calls cancel and then removes itself.
         * cancel is empty here, so nothing stops unless a subclass overrides it.
         */
        fun BaseFileProcessTask.autoCancelWhenOnDestroy(lifecycle: Lifecycle) {
            runOnUiThreadImmediate {
                lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        cancel()
                        owner.lifecycle.removeObserver(this)
                    }
                })
            }
        }

        /** The same, in the static form most callers use: BaseFileProcessTask.autoCancelWhenOnDestroy(task, lifecycle). */
        @JvmStatic
        @JvmName("autoCancelTaskWhenOnDestroy")
        fun autoCancelWhenOnDestroy(task: BaseFileProcessTask, lifecycle: Lifecycle) = task.autoCancelWhenOnDestroy(lifecycle)
    }

    var cancelListener: CancelListener? = null

    /**
     * 任务中所有的文件被处理完成
     */
    open var isDone = false
    /**
     * FileProcessManager.hasForegroundTaskRunning counts only tasks that have this flag set and
     * are not done.
     */
    internal var isForeground = true

    /**
     * -1 means no progress has been reported yet, so a first report of 0 still notifies listeners.
     */
    private var progress = -1
    internal val progressListeners: ArrayList<ProgressUpdateListener> = ArrayList()

    var configData: Any? = null

    open fun canPost(): Boolean {
        return true
    }

    fun execute() {
        FileProcessManager.post(this)
    }

    /**
     * 取消任务，默认空实现，由子类覆写
     */
    open fun cancel() {}

    @CallSuper
    open fun onDone(success: Boolean = true) {
        // Success reports 200 (DATA_CHANGED_ERROR_CODE) and failure reports 0
        // (DEFAULT_ERROR_CODE).
        val errorCode = if (success) FinishListener.DATA_CHANGED_ERROR_CODE else FinishListener.DEFAULT_ERROR_CODE
        finishListener?.onFinished(success, errorCode)
        FileProcessManager.removeTask(this)
        if (nextTask != null) {
            if (success) {
                // The next task gets this task's configData before it is posted, so it can read
                // this task's results.
                nextTask!!.configData = configData
                FileProcessManager.post(nextTask)
                GLog.d(
                    TAG,
                    "onDone: task ${this.javaClass.simpleName} has done successfully, post next task ${nextTask!!.javaClass.simpleName}"
                )
            } else {
                GLog.w(
                    TAG,
                    "onDone: task ${this.javaClass.simpleName} has done failed, abandon next task ${nextTask!!.javaClass.simpleName}"
                )
            }
        }
        // Clearing the listener here means a later onDone does not notify it again.
        finishListener = null
        isDone = true
    }

    @CallSuper
    open fun onCancel() {
        // The cancel listener runs later on the UI thread, so it may fire after removeTask and
        // isDone below.
        AppScope.launch(Dispatchers.UI) {
            cancelListener?.onCancelled()
            cancelListener = null
        }
        FileProcessManager.removeTask(this)
        isDone = true
    }

    @CallSuper
    open fun notifyProgressUpdate(progress: Int) {
        // Only a changed value notifies. For example, reports of 50, 50, 60 give two callbacks.
        // Listeners run on the caller's thread.
        if (progress != this.progress) {
            this.progress = progress
            for (listener in progressListeners) {
                listener.onProgressUpdate(progress)
            }
        }
    }

    fun getProgress() = progress
}
