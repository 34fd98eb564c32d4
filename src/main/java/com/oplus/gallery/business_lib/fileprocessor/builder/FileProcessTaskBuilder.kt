/*
 * Chains file-processing tasks for a list of paths. Callers queue task types and options through
 * fluent setters, then call build on the UI thread to get the head of a linked list of tasks. Each
 * type is looked up in a static registry of creators shared by all builders. Every created task
 * gets the same paths, finish listener, scene, cancel listener and one shared progress dialog.
 * Types with no registered creator, and creators that return null, are skipped without error, so
 * the chain can be shorter than the queued list.
 */
package com.oplus.gallery.business_lib.fileprocessor.builder

import android.app.Activity
import androidx.annotation.UiThread
import com.oplus.gallery.business_lib.fileprocessor.BaseFileProcessTask
import com.oplus.gallery.business_lib.fileprocessor.CancelListener
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.fileprocessor.FinishListener
import com.oplus.gallery.business_lib.fileprocessor.ITaskCreator
import com.oplus.gallery.business_lib.fileprocessor.ProgressUpdateListener
import com.oplus.gallery.business_lib.fileprocessor.origdownload.OrigDownloadTaskCreator
import com.oplus.gallery.business_lib.fileprocessor.view.SmoothProgressDialog
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog
import java.lang.ref.WeakReference

class FileProcessTaskBuilder(activity: Activity,
                             /**
                              * 待处理的文件路径列表
                              */
                             var paths: List<Path>,
                             /**
                              * 文件处理任务结束监听
                              */
                             var finishListener: FinishListener?,
                             /**
                              * 文件处理的场景
                              */
                             var scene: FileProcessScene) {

    companion object {

        /**
         * Filled once in the companion init, so only TASK_TYPE_DOWNLOAD_ORIG resolves to a creator
         * here and build skips the other type constants.
         */
        private val taskCreators = HashMap<Int, ITaskCreator>()

        /**
         * 下载原文件
         */
        const val TASK_TYPE_DOWNLOAD_ORIG: Int = 1
        /**
         * 转换格式
         */
        const val TASK_TYPE_FORMAT_TRANSFER: Int = 2
        /**
         * 去除隐私信息
         */
        const val TASK_TYPE_REMOVE_PRIVACY: Int = 3

        init {
            taskCreators[TASK_TYPE_DOWNLOAD_ORIG] = OrigDownloadTaskCreator()
        }
    }

    private var progressUpdateListener: ProgressUpdateListener? = null
    private var cancelListener: CancelListener? = null

    /**
     * 文件操作的上下文
     */
    private val activityRef: WeakReference<Activity>

    /**
     * 待执行的任务类型
     * @see TASK_TYPE_DOWNLOAD_ORIG
     *
     * @see TASK_TYPE_FORMAT_TRANSFER
     *
     * @see TASK_TYPE_REMOVE_PRIVACY
     */
    private val taskTypes = ArrayList<Int>()

    private var showProgressDialog = true

    /**
     * 标识是否需要进度条dialog
     */
    fun needProgressDialog(needProgressDialog: Boolean): FileProcessTaskBuilder {
        showProgressDialog = needProgressDialog
        return this
    }

    fun setProgressUpdateListener(progressListener: ProgressUpdateListener?): FileProcessTaskBuilder {
        this.progressUpdateListener = progressListener
        return this
    }

    /**
     * The order of calls sets the order of the chain; duplicates are kept and each one yields its
     * own task.
     */
    fun addTaskType(taskType: Int): FileProcessTaskBuilder {
        taskTypes.add(taskType)
        return this
    }

    fun setCancelListener(cancelListener: CancelListener?): FileProcessTaskBuilder {
        this.cancelListener = cancelListener
        return this
    }

    @UiThread
    fun build(): BaseFileProcessTask? {
        // With no queued types, nothing is built and null is returned before the activity is even
        // checked.
        if (taskTypes.isEmpty()) {
            GLog.w("FileProcessTaskBuilder", 3) { "build taskTypes is null or empty, return null" }
            return null
        }
        val activity = activityRef.get()
        if (activity == null) {
            GLog.w("FileProcessTaskBuilder", 3) { "activityRef get null , return null" }
            return null
        }
        // One dialog, or null when disabled, is passed to every task so they all report through
        // the same instance.
        val progressDialog: SmoothProgressDialog? = if (showProgressDialog) SmoothProgressDialog(activity) else null
        var head: BaseFileProcessTask? = null
        var tail: BaseFileProcessTask? = null
        // Example: types [1, 2, 1] give two download tasks linked head -> second, because type 2
        // has no creator; if no task is created, head stays null and build returns null.
        for (taskType in taskTypes) {
            val creator = taskCreators[taskType] ?: continue
            val task = creator.create(activity, paths, finishListener, scene, progressDialog, cancelListener) ?: continue
            // The same listener instance is added to every task in the chain.
            progressUpdateListener?.let { task.progressListeners.add(it) }
            if (tail == null) {
                tail = task
                head = tail
            } else {
                tail.nextTask = task
                tail = task
            }
        }

        return head
    }

    init {
        // The builder keeps only a weak reference, so build returns null if the activity has been
        // collected by the time it is called.
        activityRef = WeakReference(activity)
    }
}
