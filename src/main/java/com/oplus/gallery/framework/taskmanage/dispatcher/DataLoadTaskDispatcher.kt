package com.oplus.gallery.framework.taskmanage.dispatcher

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner
import com.oplus.gallery.framework.taskmanage.executor.PauseableThreadPoolExecutor
import com.oplus.gallery.framework.taskmanage.monitor.ILoadTaskMonitor
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit

/**
 * A specialized implementation of the [AbsLoadTaskDispatcher] class that focuses on data loading
 * tasks. It extends the capabilities of its parent class to provide specific executor and thread
 * pool management.
 * @param taskMonitor The task monitor responsible for monitoring task loading.
 */
class DataLoadTaskDispatcher(taskMonitor: ILoadTaskMonitor) : AbsLoadTaskDispatcher(taskMonitor) {
  /**
   * With SINGLE_THREAD the shared executor gets one thread.
   */
  override val runMode = RunMode.SINGLE_THREAD

  private fun createExecutor(threadCount: Int, threadName: String): PauseableThreadPoolExecutor {
    GLog.d(TAG, "createExecutor: threadCount = $threadCount, threadName = $threadName")
    // Unbounded, so the pool never grows past its core size. Queued tasks must be Comparable for
    // priority ordering.
    val blockingQueue = PriorityBlockingQueue<Runnable>()
    // Core and maximum sizes are equal. The 30-second keep-alive only applies to threads above the
    // core size, so here it does not remove threads.
    return PauseableThreadPoolExecutor(
      threadCount, threadCount, 30L, TimeUnit.SECONDS, blockingQueue,
      ThreadFactory { runnable -> Thread(runnable, threadName) }
    )
  }

  override fun getExecutor(taskOwner: ILoadTaskOwner): PauseableThreadPoolExecutor {
    val executorConfig = taskOwner.taskConfigStrategy.getExecutorConfig()
    return if (executorConfig.hasPrivateExecutor) {
      // Task owners with a private executor get their own executor, keyed by their executor key.
      val executorKey = taskOwner.getExecutorKey()
      // computeIfAbsent ensures that concurrent calls for one key share a single executor.
      executorMap.computeIfAbsent(executorKey) {
        createExecutor(executorConfig.threadCount, taskOwner.getExecutorKey())
      }
    } else {
      // All other task owners share one executor.
      executorMap.computeIfAbsent("DataLoadThread") {
        // Evaluated only when the shared executor is first created.
        val cpuNum = when (runMode) {
          RunMode.SINGLE_THREAD -> 1
          RunMode.MULTI_THREAD -> Runtime.getRuntime().availableProcessors()
        }
        createExecutor(cpuNum, "DataLoadThread")
      }
    }
  }

  companion object {
    private const val TAG = "LOADTASK.DataLoadTaskDispatcher"
  }
}
