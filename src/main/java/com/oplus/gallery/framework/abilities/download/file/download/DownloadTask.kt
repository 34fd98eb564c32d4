/*
 * Wraps one loading template with the id, priority and creation time that the manager uses to
 * order waiting tasks. Run, cancel and listener calls go straight to the template. merge folds a
 * later request for the same work into this task and hands the new template's state to the
 * existing one.
 */
package com.oplus.gallery.framework.abilities.download.file.download

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.download.IDownloadAbility
import com.oplus.gallery.framework.abilities.download.template.AbsLoadingTemplate

/**
 * @param id 执行这个任务的 id
 */
class DownloadTask(
    val id: Int,
    var priority: IDownloadAbility.Priority,
    var createTime: Long,
    val template: AbsLoadingTemplate,
) {
    override fun toString(): String {
        return StringBuilder("DownloadTask[")
            .append("id=").append(id)
            .append(", priority=").append(priority.level)
            .append(", createTime=").append(createTime)
            .append(", template=").append(template).append(']')
            .toString()
    }

    /**
     * A new priority is taken only if its level is higher, and createTime is replaced only when
     * the resulting priority is FOREGROUND_MAX. Example: a task already at FOREGROUND_MAX, merged
     * at 500 with a lower priority, keeps FOREGROUND_MAX and gets createTime 500.
     */
    fun merge(
        newLoadingTemplate: AbsLoadingTemplate,
        newPriority: IDownloadAbility.Priority? = null,
        newCreateTime: Long? = null,
    ) {
        newPriority?.let {
            if (it.level > priority.level) {
                priority = it
            }
        }
        newCreateTime?.let {
            if (priority == IDownloadAbility.Priority.FOREGROUND_MAX) {
                createTime = it
            }
        }
        // The existing template is the one run() loads, so the merged state must end up there.
        newLoadingTemplate.mergeToOther(template)
    }

    /**
     * Returns only when the template's load call returns, and its result is discarded; the manager
     * waits for this return before freeing the running slot.
     */
    fun run() {
        template.load()
    }

    fun addLoadingListener(loadingListener: AbsLoadingTemplate.LoadingListener) {
        GLog.d(TAG, "addLoadingListener")
        template.addLoadingListener(loadingListener)
    }

    fun removeLoadingListener(loadingListener: AbsLoadingTemplate.LoadingListener) {
        GLog.d(TAG, "removeLoadingListener")
        template.removeLoadingListener(loadingListener)
    }

    fun removeAllLoadingListener() {
        GLog.d(TAG, "removeAllLoadingListener")
        template.removeAllLoadingListener()
    }

    fun cancel() {
        GLog.d(TAG, "cancel")
        template.cancel()
    }

    fun isCancel(): Boolean = false

    companion object {
        private const val TAG = "DownloadTask"
    }
}
