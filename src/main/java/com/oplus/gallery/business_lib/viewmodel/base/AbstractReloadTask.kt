/*
 * Runs a data reload as a load task: onRunning calls onReloadStart and then onReloading, and keeps
 * the result in reloadResult. onFinished later passes that result to onReloadFinished. Subclasses
 * fill in these three hooks, which do nothing by default. Exceptions from either hook are caught
 * and logged, so the task still finishes and onReloadFinished still runs, possibly with null. The
 * extra text comes from taskExtraInfo, which shows its default values until update is called.
 */
package com.oplus.gallery.business_lib.viewmodel.base

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner
import com.oplus.gallery.framework.abilities.taskmanage.task.AbsLoadTask

/**
 * After data changed need reload data view
 * Implement this class to complete the reload process
 */
open class AbstractReloadTask<Data, ViewData>(
    override val name: String,
    override val taskOwner: ILoadTaskOwner,
    override var priority: Int,
    override val entrance: String?,
    model: BaseModel<Data>,
    reloadInfo: BaseReloadInfo<Data, ViewData>,
    needDiff: Boolean,
    spanCount: Int
) : AbsLoadTask<Unit>(name, taskOwner, priority, entrance) {

    val taskExtraInfo = TaskExtraInfo()
    /**
     * Stays null when onReloading returns null or when a hook throws before this is assigned.
     */
    var reloadResult: BaseReloadInfo<Data, ViewData>? = null
    val model = model
    val reloadInfo = reloadInfo
    val needDiff = needDiff
    val spanCount = spanCount

    override fun onRunning(): Unit? = GTrace.trace("AbstractReloadTask.run") {
        runCatching {
            onReloadStart()
            reloadResult = onReloading()
        }.onFailure {
            GLog.e(TAG, "run fail:", it)
        }
        // The task result is always null; the reload outcome is passed on through reloadResult
        // instead.
        null
    }

    override fun onFinished(result: Unit?) {
        super.onFinished(result)
        onReloadFinished(reloadResult)
    }

    open fun onReloadStart() {
    }

    open fun onReloading(): BaseReloadInfo<Data, ViewData>? {
        return null
    }

    open fun onReloadFinished(reloadInfo: BaseReloadInfo<Data, ViewData>?) {
    }

    override val extra: String
        get() = taskExtraInfo.toString()

    inner class TaskExtraInfo {
        var reloadVersion: Long = -1L
        var reloadStartPosition = -1
        var reloadCount = 0
        var totalCount = 0

        // Copies a snapshot of the four counters, so later changes to reloadInfo show up only
        // after update is called again.
        fun update(reloadInfo: BaseReloadInfo<*, *>) {
            this.reloadVersion = reloadInfo.reloadVersion
            this.reloadCount = reloadInfo.reloadCount
            this.reloadStartPosition = reloadInfo.reloadStartPosition
            this.totalCount = reloadInfo.totalCount
        }

        override fun toString(): String {
            return StringBuilder().apply {
                append("reload: [")
                append("ver=").append(reloadVersion)
                append(", start=").append(reloadStartPosition)
                append(", count=").append(reloadCount)
                append(", total=").append(totalCount)
                append(']')
            }.toString()
        }
    }

    companion object {
        private const val TAG = "AbstractReloadTask"
    }
}
