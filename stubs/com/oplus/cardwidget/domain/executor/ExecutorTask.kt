// Stand-in for the outside card-widget library's task marker: hands tasks to the data thread.
package com.oplus.cardwidget.domain.executor

import com.oplus.cardwidget.util.TaskExecutor

object ExecutorTask {
    fun runOnDataThread(task: () -> Unit) = TaskExecutor.submit("ExecutorTask", task)
}
