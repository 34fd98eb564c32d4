/*
 * Throttles debug dumps of a manager's task lists. showMonitorPanel prints the style's formatted
 * output at most once per GProperty.DEBUG_LOAD_TASK_MONITOR_INTERVAL, and lastShowTime records the
 * last print. The style is created lazily on first use and is named after the title passed in.
 */
package com.oplus.gallery.framework.taskmanage.monitor

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.taskmanage.task.AbsLoadTask
import com.oplus.gallery.framework.taskmanage.const_.LoadTaskConst
import java.util.concurrent.PriorityBlockingQueue

/**
 * 任务执行情况监测类
 */
class LoadTaskMonitor constructor(monitorTitle: String) : ILoadTaskMonitor {

    companion object {
        private const val TAG = "LOADTASK.LoadTaskMonitor"
    }

    /**上次展示的时间，时间间隔见[GProperty.DEBUG_LOAD_TASK_MONITOR_INTERVAL]*/
    var lastShowTime = 0L

    /**
     * 展示什么样式的信息给开发者, 使用传入的标题
     * 作用：自定义监测信息的样式
     * */
    private val monitorStyle: IMonitorStyle by lazy {
        // Every branch builds a LogcatMonitorStyle with the given title.
        when (LoadTaskConst.MONITOR_STYLE) {
            LoadTaskConst.MonitorStyle.LOGCAT.ordinal -> LogcatMonitorStyle(monitorTitle)
            else -> LogcatMonitorStyle(monitorTitle)
        }

    }

    override fun getIMonitorStyle(): IMonitorStyle {
        return monitorStyle
    }

    /**
     * 打印任务执行信息，距上次打印未达到间隔时不打印
     */
    override fun showMonitorPanel(
        completedTasks: MutableList<AbsLoadTask<*>>,
        runningTasks: MutableList<AbsLoadTask<*>>,
        canceledTasks: MutableList<AbsLoadTask<*>>,
        preparedTasks: PriorityBlockingQueue<AbsLoadTask<*>>,
    ) {
        val now = System.currentTimeMillis()
        // For example, with an interval of 5000 ms, a call 2000 ms after the last print only logs
        // the skip message below. A call 6000 ms after it prints the panel.
        if (now - lastShowTime >= GProperty.DEBUG_LOAD_TASK_MONITOR_INTERVAL) {
            // The listing itself is written to the log inside format. With LogcatMonitorStyle the
            // returned buffer is empty, so this call logs an empty message.
            GLog.d(getIMonitorStyle().format(
                completedTasks,
                runningTasks,
                canceledTasks,
                preparedTasks
            ).toString())
            // The clock is read again after formatting, so the next interval counts from the end
            // of printing, not from now.
            lastShowTime = System.currentTimeMillis()
            return
        }
        GLog.d(TAG, "[showMonitorPanel] no need to show so frequently")
    }

}
