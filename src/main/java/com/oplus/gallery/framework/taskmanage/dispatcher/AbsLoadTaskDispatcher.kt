package com.oplus.gallery.framework.taskmanage.dispatcher

import android.os.Handler
import android.os.HandlerThread
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner
import com.oplus.gallery.framework.abilities.taskmanage.task.AbsLoadTask
import com.oplus.gallery.framework.abilities.taskmanage.task.ILoadTaskCallback
import com.oplus.gallery.framework.taskmanage.const_.LoadTaskConst
import com.oplus.gallery.framework.taskmanage.executor.PauseableThreadPoolExecutor
import com.oplus.gallery.framework.taskmanage.monitor.ILoadTaskMonitor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.PriorityBlockingQueue

/**
 * A thread pool manager class, which is used to schedule and execute tasks. It supports
 * multiple thread pools and allows pausing or resuming them. It also receives
 * start/completion/cancellation callbacks to track the scheduling status of tasks.
 * @implement [ILoadTaskCallback]
 * @param taskMonitor Interface for task monitoring and management in the LoadTask framework.
 */
abstract class AbsLoadTaskDispatcher(internal val taskMonitor: ILoadTaskMonitor) : ILoadTaskCallback {
  /**
   * Created on the first monitor update, so it exists only when MONITOR_DEBUG is on.
   */
  private var handlerThread: HandlerThread? = null
  private var handler: Handler? = null

  /**
   * A concurrent hash map from executor keys to their executors.
   */
  val executorMap = ConcurrentHashMap<String, PauseableThreadPoolExecutor>()

  /**
   * A priority queue that stores [AbsLoadTask] objects which are waiting to be executed.
   */
  internal val pendingTasks = PriorityBlockingQueue<AbsLoadTask<*>>()

  /**
   * A thread-safe list that stores [AbsLoadTask] objects which are currently being executed.
   */
  internal val runningTasks = CopyOnWriteArrayList<AbsLoadTask<*>>()

  /**
   * A thread-safe list that stores [AbsLoadTask] objects that have been completed.
   */
  internal val completedTasks = CopyOnWriteArrayList<AbsLoadTask<*>>()

  /**
   * A thread-safe list that stores [AbsLoadTask] objects that have been canceled.
   */
  internal val canceledTasks = CopyOnWriteArrayList<AbsLoadTask<*>>()

  /**
   * Gets the execution mode of the dispatcher.
   *
   * @return The [RunMode] enum value indicating the execution mode.
   */
  abstract val runMode: RunMode

  /**
   * Posts the live collections rather than copies, so the monitor sees their state when the
   * handler runs, not at the time of the call.
   */
  @Synchronized
  private fun postMonitorUpdate(sourceTag: String) {
    if (!LoadTaskConst.MONITOR_DEBUG) {
      return
    }
    GLog.d(TAG, "[startHandlerThread]")
    if (handlerThread == null) {
      handlerThread = HandlerThread("TaskMonitor")
      handlerThread?.start()
    }
    if (handler == null) {
      // getLooper() waits until the started thread has prepared its looper, so this is non-null
      // once the thread is alive.
      handler = handlerThread?.looper?.let { Handler(it) }
    }
    handler?.post {
      taskMonitor.showMonitorPanel(
        completedTasks,
        runningTasks,
        canceledTasks,
        pendingTasks
      )
    }
  }

  /**
   * Adds a task to the corresponding executor for execution.
   *
   * @param task The task to be executed.
   */
  fun addTask(task: AbsLoadTask<*>) {
    GLog.i(TAG, "[addTask] task:" + task.simpleMsg())
    task.iLoadTaskCallback = this@AbsLoadTaskDispatcher
    // The callback is set before execute() so that a worker starting the task at once can already
    // report onStart.
    if (LoadTaskConst.MONITOR_DEBUG) {
      pendingTasks.add(task)
    }
    getExecutor(task.taskOwner).execute(task)

    if (LoadTaskConst.MONITOR_DEBUG) {
      postMonitorUpdate("addTask")
    }
  }

  /**
   * Retrieves the executor associated with a given task owner.
   *
   * @param taskOwner The owner of the task, which contains information about the task configuration.
   * @return The `PauseableThreadPoolExecutor` instance responsible for executing the task.
   */
  abstract fun getExecutor(taskOwner: ILoadTaskOwner): PauseableThreadPoolExecutor

  /**
   * Drains the owner's executor queue, changes priorities outside the queue and re-submits
   * everything. Tasks already running keep their priority.
   */
  fun adjustTaskOwnerPriority(taskOwner: ILoadTaskOwner, priority: Int) {
    val executor = getExecutor(taskOwner)
    if (executor.queue.isNullOrEmpty()) {
      GLog.d(TAG, "[adjustTaskOwnerPriorityInternal] executor queue isNullOrEmpty  = true . return")
      return
    }

    // Assumes every queued Runnable is an AbsLoadTask. The queue is drained in one step so the
    // queued tasks can be re-submitted.
    val tasks = ArrayList<Runnable>().also {
      executor.queue.drainTo(it)
    } as MutableList<AbsLoadTask<*>>
    // These entries are added back below as each task is re-submitted.
    pendingTasks.removeIf { it.taskOwner.id == taskOwner.id }

    tasks.forEach { innerTask ->
      if (innerTask.taskOwner == taskOwner) {
        // Changing priority while a task sits in a PriorityBlockingQueue would not reorder it,
        // which is why the queue is drained first.
        innerTask.priority = priority
      }
    }
    if (tasks.size > 1) {
      // Submission order matters when execute() hands a task straight to a new worker instead of
      // queueing it. Lower priority values go first.
      tasks.sortBy { task -> task.priority }
    }

    tasks.forEach { sameTask ->
      // reAddTask
      GLog.i(TAG, "[reAddTask] task:${sameTask.simpleMsg()}")

      if (LoadTaskConst.MONITOR_DEBUG) {
        pendingTasks.add(sameTask)
      }
      executor.execute(sameTask)
      if (LoadTaskConst.MONITOR_DEBUG) {
        postMonitorUpdate("reAddTask")
      }
    }

    GLog.v(TAG, "[adjustTaskOwnerPriorityInternal] finished.")

    if (LoadTaskConst.MONITOR_DEBUG) {
      postMonitorUpdate("adjustTaskOwnerPriorityInternal")
    }
  }

  /**
   * Requests cancellation of the tasks of the given owner.
   */
  fun askForCancel(taskOwner: ILoadTaskOwner) {
    //pendingTasks
    val pendingTasks = mutableListOf<AbsLoadTask<*>>()
    val executor = getExecutor(taskOwner)

    // The executor queue holds tasks not yet taken by a worker, and runningTasks holds started
    // ones. Together they cover all of the owner's live tasks.
    executor.queue.forEach { innerTask ->
      (innerTask as AbsLoadTask<*>).apply {
        if (innerTask.taskOwner == taskOwner) {
          pendingTasks.add(this)
        }
      }
    }
    //runningTasks
    runningTasks.forEach { task ->
      task.apply {
        if (task.taskOwner == taskOwner) {
          pendingTasks.add(this)
        }
      }
    }

    pendingTasks.forEach {
      if (it.runningState == AbsLoadTask.RunningState.RUNNING) {
        // A non-interruptable running task is left to finish.
        if (it.isInterruptable) {
          it.interrupt()
        } else {
          GLog.w(
            TAG,
            "[tryToRemoveOrInterruptTask] task:${it.simpleMsg()} can't be Interrupted"
          )
        }
      } else if (it.runningState == AbsLoadTask.RunningState.CREATED) {
        // Returns false if a worker took the task after the state check. Only a task that was
        // actually removed is marked CANCELED and notified.
        val removed = executor.remove(it)
        GLog.d(TAG, "[tryToRemoveOrInterruptTask] remove task:${it.simpleMsg()}, success:$removed")
        if (removed) {
          it.runningState = AbsLoadTask.RunningState.CANCELED
          it.onCancelled()
        } else {
          GLog.w(
            TAG, "[tryToRemoveOrInterruptTask] prepared task:${it.simpleMsg()} remove failed"
          )
        }
      }
    }
  }

  /**
   * Removes the canceled task from the running tasks and, if [LoadTaskConst.MONITOR_DEBUG] is true,
   * from the other active collections.
   * @param task [AbsLoadTask]
   * @return Unit
   */
  override fun onCancel(task: AbsLoadTask<*>) {
    GLog.i(TAG, "[onCancel] task:" + task.simpleMsg())
    runningTasks.remove(task)
    if (LoadTaskConst.MONITOR_DEBUG) {
      pendingTasks.remove(task)
      canceledTasks.add(task)
      postMonitorUpdate("onCancel")
    }
  }

  /**
   * Removes the completed task from the running tasks and, if [LoadTaskConst.MONITOR_DEBUG] is true,
   * records it as completed.
   * @param task [AbsLoadTask]
   * @return Unit
   */
  override fun onComplete(task: AbsLoadTask<*>) {
    GLog.i(TAG, "[onComplete] task:" + task.simpleMsg())
    // runningTasks is kept outside debug mode because askForCancel reads it to find tasks to
    // interrupt.
    runningTasks.remove(task)
    if (LoadTaskConst.MONITOR_DEBUG) {
      completedTasks.add(task)
      postMonitorUpdate("onComplete")
    }
  }

  /**
   * Adds the started task to the running tasks and, if [LoadTaskConst.MONITOR_DEBUG] is true,
   * removes it from the pending tasks.
   * @param task [AbsLoadTask]
   * @return Unit
   */
  override fun onStart(task: AbsLoadTask<*>) {
    GLog.i(TAG, "[onStart] task:" + task.simpleMsg())
    runningTasks.add(task)
    if (LoadTaskConst.MONITOR_DEBUG) {
      pendingTasks.remove(task)
      postMonitorUpdate("onStart")
    }
  }

  /**
   * Pauses the execution of all managed thread pool executors.
   */
  fun pause() {
    // Only executors already in executorMap are affected.
    executorMap.entries.forEach { it.value.pause() }
  }

  /**
   * Resumes the execution of all managed thread pool executors.
   */
  fun resume() {
    executorMap.entries.forEach { it.value.resume() }
  }

  /**
   * Removes the executor associated with the task owner's executor key.
   */
  fun releaseExecutor(taskOwner: ILoadTaskOwner) {
    val executorKey = taskOwner.getExecutorKey()
    GLog.d(TAG, 3) {
      "[releaseExecutor] key=${executorKey}"
    }
    // Drops only the map entry. The executor is not shut down here, and the next getExecutor call
    // for this key builds a new one.
    executorMap.remove(executorKey)
  }

  companion object {
    private const val TAG = "LOADTASK.AbsLoadTaskDispatcher"
  }
}

/**
 * Retrieves a key string used to identify the executor of this task owner.
 *
 * @return The key string representing the executor.
 */
fun ILoadTaskOwner.getExecutorKey(): String {
  // Plain concatenation, e.g. id "album" with executorOwner "Data" gives "albumData".
  val executorOwner = taskConfigStrategy.getExecutorConfig().executorOwner
  return id + executorOwner
}
