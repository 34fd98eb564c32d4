/*
 * Writes task lists to the log between banner lines. format reads LoadTaskConst.MONITOR_MODE as an
 * int, compares it with MonitorMode ordinals, and prints one or more of the four lists. Queued
 * tasks are copied out of the priority queue and sorted before printing; the other lists print in
 * their given order. Each list goes out as a single debug message with tasks numbered from 1. The
 * listing reaches only the log, and format hands back an empty buffer.
 */
package com.oplus.gallery.framework.taskmanage.monitor

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.taskmanage.task.AbsLoadTask
import com.oplus.gallery.framework.taskmanage.const_.LoadTaskConst
import java.util.concurrent.PriorityBlockingQueue

/**
 *
 * 任务执行情况监测类
 */
class LogcatMonitorStyle constructor(monitorTitle: String) : IMonitorStyle {

    companion object {
        private const val TAG = "LOADTASK.LogcatMonitorStyle"
    }

    /**
     * Used only in the start banner, so dumps from different managers can be told apart.
     */
    private val title = monitorTitle

    /**
     * 根据预加载队列中任务信息在控制台打印
     */
    private fun printQueueTasks(
        tag: String,
        priorityTasks: PriorityBlockingQueue<AbsLoadTask<*>>
    ) {
        //转为List<AbsLoadTask>
        val tasks: MutableList<AbsLoadTask<*>> = if (priorityTasks.isEmpty()) {
            mutableListOf()
        } else {
            // toList takes a snapshot, because iterating a PriorityBlockingQueue gives no order.
            // sortedBy is ascending and stable, so the lowest priority value prints first and
            // equal priorities keep snapshot order.
            priorityTasks.toList().sortedBy { it.priority } as MutableList<AbsLoadTask<*>>
        }
        // The buffer returned here is ignored.
        printTasks(tag, tasks)
    }

    /**
     * 根据任务信息在控制台打印
     */
    private fun printTasks(tag: String, tasks: List<AbsLoadTask<*>>): StringBuffer {
        // The header and footer banners are printed even when the list is empty.
        GLog.w(
            TAG,
            "|********************************************************** $tag Tasks*******************************************************************************************|"
        )
        val cache = StringBuffer()
        if (tasks.size > 0) {
            // If a task's toString throws, the error is logged and the loop stops. Lines already
            // appended are still printed below.
            try {
                for ((index, task) in tasks.withIndex()) {
                    // 序号从1开始
                    val show = "${index + 1}$task--->"
                    // Three tasks produce "|1<task>--->", "|2<task>--->" and "|3<task>--->", each
                    // followed by a newline.
                    cache.append("|").append(show).append("\n")
                }
            } catch (e: Throwable) {
                GLog.e(TAG, "foreach tasks exception", e)
            }

        }
        // Nothing is logged between the banners when the list is empty or the first task fails to
        // render.
        if (cache.isNotEmpty()) {
            GLog.d(TAG, cache.toString())
        }

        GLog.w(
            TAG, "|*********************************************************** $tag Tasks End******************************************************************************************|"
        )
        // Callers in this class do not use the returned buffer.
        return cache
    }

    override fun format(
        completedTasks: MutableList<AbsLoadTask<*>>,
        runningTasks: MutableList<AbsLoadTask<*>>,
        canceledTasks: MutableList<AbsLoadTask<*>>,
        preparedTasks: PriorityBlockingQueue<AbsLoadTask<*>>,
    ): StringBuffer {
        GLog.e(
            TAG, "|=========================================================$title Monitor Start===================================================================================|"
        )
        GLog.e(
            TAG,
            "|==============================================================================================================================================================================|"
        )
        // A mode matching no branch prints only the two start banners and the trailing spacer
        // line. For example, PRE_RUN_COMPLETE prints prepared, running and completed tasks, in
        // that order.
        val monitorMode = LoadTaskConst.MONITOR_MODE
        when (monitorMode) {
            LoadTaskConst.MonitorMode.PREPARED.ordinal -> {
                printQueueTasks(LoadTaskConst.MonitorTag.PREPARED.tag, preparedTasks)
            }
            LoadTaskConst.MonitorMode.RUNNING.ordinal -> {
                printTasks(LoadTaskConst.MonitorTag.RUNNING.tag, runningTasks)
            }
            LoadTaskConst.MonitorMode.CANCELED.ordinal -> {
                printTasks(LoadTaskConst.MonitorTag.CANCEL.tag, canceledTasks)
            }
            LoadTaskConst.MonitorMode.COMPLETED.ordinal -> {
                printTasks(LoadTaskConst.MonitorTag.COMPLETE.tag, completedTasks)
            }
            LoadTaskConst.MonitorMode.PRE_COMPLETE.ordinal -> {
                printQueueTasks(LoadTaskConst.MonitorTag.PREPARED.tag, preparedTasks)
                printTasks(LoadTaskConst.MonitorTag.COMPLETE.tag, completedTasks)
            }
            LoadTaskConst.MonitorMode.PRE_RUN.ordinal -> {
                printQueueTasks(LoadTaskConst.MonitorTag.PREPARED.tag, preparedTasks)
                printTasks(LoadTaskConst.MonitorTag.RUNNING.tag, runningTasks)
            }
            LoadTaskConst.MonitorMode.PRE_RUN_COMPLETE.ordinal -> {
                printQueueTasks(LoadTaskConst.MonitorTag.PREPARED.tag, preparedTasks)
                printTasks(LoadTaskConst.MonitorTag.RUNNING.tag, runningTasks)
                printTasks(LoadTaskConst.MonitorTag.COMPLETE.tag, completedTasks)
            }
            LoadTaskConst.MonitorMode.ALL.ordinal -> {
                printQueueTasks(LoadTaskConst.MonitorTag.PREPARED.tag, preparedTasks)
                printTasks(LoadTaskConst.MonitorTag.RUNNING.tag, runningTasks)
                printTasks(LoadTaskConst.MonitorTag.COMPLETE.tag, completedTasks)
                printTasks(LoadTaskConst.MonitorTag.CANCEL.tag, canceledTasks)
            }
            LoadTaskConst.MonitorMode.COMPLETE_CANCELED.ordinal -> {
                printTasks(LoadTaskConst.MonitorTag.COMPLETE.tag, completedTasks)
                printTasks(LoadTaskConst.MonitorTag.CANCEL.tag, canceledTasks)
            }
            else -> {

            }
        }
        // This whitespace-only line separates one dump from the next in the log.
        GLog.d(
            TAG,
            "                                                                                                                                                                        "
        )
        // A new empty buffer is returned, so nothing printed above is carried back to the caller.
        return StringBuffer()
    }
}
