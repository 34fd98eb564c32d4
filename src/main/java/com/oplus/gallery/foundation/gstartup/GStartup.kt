/*
 * Runs app startup in stages and defers later work until the first task group has finished.
 * dispatchOnAttachBaseContext collects the "onAppCreate" tasks from every lifecycle and starts
 * them as the startup group. When that group finishes, isStartupFinished is set and threads
 * blocked on waitLock are woken. dispatchOnCreate blocks the main thread until then, so it must
 * run after dispatchOnAttachBaseContext. Tasks submitted earlier sit in pendingTasks and start,
 * sorted, when the group finishes. The first-activity and CPU-idle stages each dispatch once to
 * their registered listeners, and their groups go through the same deferral.
 */
package com.oplus.gallery.foundation.gstartup

import android.app.Activity
import android.app.Application
import androidx.annotation.MainThread
import com.oplus.gallery.foundation.gstartup.task.OnGroupExecuteListener
import com.oplus.gallery.foundation.gstartup.task.Task
import com.oplus.gallery.foundation.gstartup.task.TaskCollector
import com.oplus.gallery.foundation.gstartup.task.TaskGroup
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * 启动入口管理器：分阶段调度启动任务。
 */
object GStartup {

    private const val TAG = "GStartup"

    /**
     * A non-null value means start has already run, and later calls are refused.
     */
    internal var taskGroup: TaskGroup? = null
    /**
     * Volatile because the group's finish listener writes it on whatever thread it runs on, while
     * executeAfterStartup and waitUntilFinish read it.
     */
    @Volatile
    internal var isStartupFinished: Boolean = false // 是否完成启动任务
    private var isActivityLaunched: Boolean = false // 是否已经分发首个Activity创建
    private var isCPUIdled: Boolean = false // 是否已经分发CPU空闲
    /**
     * Maps an activity's simple class name to an entrance code; when it is null, every stage
     * receives entrance 0.
     */
    var entranceDetector: ((String) -> Int)? = null

    private val pendingLock = Any() // 保护pendingTasks
    /**
     * Held while a finished task name is recorded and its bound tasks are started, and while
     * onGroupFinish clears the finished-name list.
     */
    private val taskNameLock = Any() // 保证每个任务的绑定和执行的原子性，不被打断
    internal val waitLock = Object() // 等待启动任务完成时的锁

    // 启动任务组执行监听
    private val taskFinishListener = TaskFinishListener()
    internal val finishedTaskNames = mutableListOf<String>() // 当前任务组中已经完成的任务名
    /**
     * Tasks keyed by a task name; onTaskFinish starts them when a task with that name finishes in
     * the current group.
     */
    internal val bindTasksByName = ListMapWrapper<String, Task>() // 按任务名绑定的任务，在该任务完成后执行
    internal val pendingTasks = mutableListOf<Task>() // 启动完成前提交，待启动任务组完成后执行的任务

    // 启动阶段监听
    private val activityLaunchListeners = mutableListOf<OnActivityLaunchListener>()
    private val cpuIdleListeners = mutableListOf<OnCPUIdleListener>()

    private fun start(group: TaskGroup) {
        // Synchronizing on the object means only one start wins, even if start is called from
        // another thread.
        synchronized(this) { // 保证异步线程也只会执行一次
            if (taskGroup != null) {
                GLog.e(TAG, "start. can start only once!")
                return
            }
            taskGroup = group
            // Registered before group.start(), so the flag is set and waiters are woken on every
            // finish, however fast the group runs.
            group.addOnTaskFinishListener {
                isStartupFinished = true
                synchronized(waitLock) {
                    waitLock.notifyAll()
                }
            }
            group.addOnGroupExecuteListener(taskFinishListener)
            group.start()
        }
    }

    private fun waitUntilFinish() {
        // With Long.MAX_VALUE the wait has no practical limit; it ends only when the startup group
        // finishes.
        GTrace.trace("waitUntilFinish") { waitUntilFinish(Long.MAX_VALUE) }
    }

    @JvmStatic
    @MainThread
    fun doOnCPUIdle(listener: OnCPUIdleListener) {
        // The listener is still added below, but dispatchOnCPUIdle returns early once isCPUIdled
        // is true, so it is never called.
        if (isCPUIdled) { // 已经CPU空闲，后续不会再分发
            GLog.e(TAG, "doOnCPUIdle. cpu idled! skip.")
        }
        if (!cpuIdleListeners.contains(listener)) {
            cpuIdleListeners.add(listener)
        }
    }

    /**
     * 注册首个Activity创建时的回调
     */
    @JvmStatic
    @MainThread
    fun doOnLaunchActivityCreated(listener: OnActivityLaunchListener) {
        if (isActivityLaunched) { // 已经启动，后续不会再分发
            GLog.e(TAG, "doOnLaunchActivityCreated. activity launched! skip.")
        }
        if (!activityLaunchListeners.contains(listener)) {
            activityLaunchListeners.add(listener)
        }
    }

    @MainThread
    fun dispatchOnAttachBaseContext(lifecycles: List<GStartupLifecycle>) {
        GTrace.trace("forAttachBaseContext") {
            GLog.d(
                TAG,
            ) {
                "forAttachBaseContext. size=" + lifecycles.size
            }

            val builder = TaskGroup.Builder().setGroupName("onAppCreate")
            lifecycles.forEach { it.onAppCreate(builder) }
            // Calls start rather than executeAfterStartup because this group is the startup work
            // that the other groups wait for.
            GStartup.start(builder.create())
        }
    }

    /**
     * CPU空闲时分发任务，仅分发一次
     */
    @MainThread
    fun dispatchOnCPUIdle(activity: Activity) {
        GStartupRecorder.recordCPUIdleTime()
        // If no detector is set, or the activity is the first one, the entrance is 0 unless the
        // detector returns otherwise.
        val entrance = entranceDetector?.invoke(activity.javaClass.simpleName) ?: 0
        GLog.d(TAG) {
            "dispatchTaskWhenCPUIdle. entrance=" +
                entrance + ", isCPUIdled=" + isCPUIdled
        }
        if (isCPUIdled) { // 避免重复分发
            return
        }

        val builder = TaskGroup.Builder().setGroupName("onCPUIdle")
        cpuIdleListeners.forEach { it.onCPUIdle(builder, entrance) }
        // Until startup finishes this group is only queued, and its listeners' tasks run after the
        // onAppCreate group.
        executeAfterStartup(builder.create())
        // Clearing the list and setting the flag make later calls dispatch nothing.
        cpuIdleListeners.clear()

        isCPUIdled = true
    }

    /**
     * 需要在应用创建时执行
     */
    @MainThread
    fun dispatchOnCreate(app: Application, lifecycles: List<GStartupLifecycle>) {
        GTrace.trace("GStartup.dispatchOnCreate") {
            // Measures in nanoseconds how long the main thread was blocked waiting for the
            // onAppCreate group.
            val waitTime = System.nanoTime().let { startTime ->
                waitUntilFinish()
                System.nanoTime() - startTime
            }
            GLog.d(
                TAG,
            ) {
                "dispatchOnCreate. waitTime=$waitTime ns, size=" +
                    lifecycles.size
            }

            val builder = TaskGroup.Builder().setGroupName("onAppCreated")
            lifecycles.forEach { it.onAppCreated(builder) }
            executeAfterStartup(builder.create())

            // 将首个Activity创建和CPU空闲时机转发给各生命周期
            doOnLaunchActivityCreated { activity, taskGroup, entrance ->
                dispatchLaunchActivityCreated(lifecycles, activity, taskGroup, entrance)
            }
            // Each lifecycle gets the CPU-idle stage through this forwarding listener, together
            // with any other registered listeners.
            doOnCPUIdle { taskGroup, entrance ->
                dispatchCPUIdle(lifecycles, taskGroup, entrance)
            }

            app.registerActivityLifecycleCallbacks(
                StartupLifecycleCallbacks(
                    app,
                ),
            ) // 注册Activity生命周期
        }
    }

    internal fun dispatchLaunchActivityCreated(
        lifecycles: List<GStartupLifecycle>,
        activity: Activity,
        builder: TaskCollector,
        entrance: Int,
    ) {
        GLog.d(
            TAG,
        ) { "dispatchOnCreate onLaunchActivityCreated." }
        lifecycles.forEach { it.onLaunchActivityCreated(activity, builder, entrance) }
    }

    internal fun dispatchCPUIdle(
        lifecycles: List<GStartupLifecycle>,
        builder: TaskCollector,
        entrance: Int,
    ) {
        GLog.d(
            TAG,
        ) { "dispatchOnCreate onCPUIdle. " }
        lifecycles.forEach { it.onCPUIdle(builder, entrance) }
    }

    /**
     * 首个Activity创建时分发任务，仅分发一次
     */
    @MainThread
    fun dispatchOnLaunchActivityCreated(activity: Activity) {
        GStartupRecorder.recordLaunchActivityCreate()
        val entrance = entranceDetector?.invoke(activity.javaClass.simpleName) ?: 0
        GLog.d(TAG) {
            "dispatchTaskWhenActivityCreate. entrance=" +
                entrance + ", isActivityLaunched=" + isActivityLaunched
        }
        if (isActivityLaunched) { // 避免重复分发
            return
        }

        val builder = TaskGroup.Builder().setGroupName("onLaunchActivityCreated")
        activityLaunchListeners.forEach { it.onLaunchActivityCreated(activity, builder, entrance) }
        executeAfterStartup(builder.create())
        activityLaunchListeners.clear()

        isActivityLaunched = true
    }

    /** 启动完成后直接执行任务，否则等待启动任务组完成后执行 */
    @JvmOverloads
    fun executeAfterStartup(task: Task) {
        // Once startup has finished the task starts at once; otherwise onGroupFinish starts it
        // along with the other pending tasks.
        if (isStartupFinished) {
            task.start()
        } else {
            synchronized(pendingLock) {
                pendingTasks.add(task)
            }
        }
    }

    private class TaskFinishListener : OnGroupExecuteListener {

        override fun onTaskFinish(taskName: String) {
            synchronized(taskNameLock) {
                // The name is recorded before the bound tasks start, under the same lock, so a
                // binding cannot slip in between.
                finishedTaskNames.add(taskName)
                if (bindTasksByName.containsKey(taskName)) {
                    val tasks = bindTasksByName[taskName]
                    GStartupUtils.sort(tasks)
                    tasks.forEach { it.start() }
                    // Removing the entry means each bound task starts only once.
                    bindTasksByName.remove(taskName)
                }
            }
        }

        override fun onGroupStart() {
            // onGroupStart
        }

        override fun onGroupFinish() {
            // Pending tasks are started in GStartupUtils.sort order and then cleared, so each one
            // starts only once.
            synchronized(pendingLock) {
                if (pendingTasks.isNotEmpty()) {
                    GStartupUtils.sort(pendingTasks)
                    pendingTasks.forEach { it.start() }
                    pendingTasks.clear()
                }
            }
            // The finished names are cleared so they describe only the group that is running now.
            synchronized(taskNameLock) { finishedTaskNames.clear() }
        }
    }

    /**
     * Waits up to timeout ms and returns true only if the elapsed time went past timeout. For
     * example, with timeout 100 and a finish at 40 ms, the loop exits with curTimeout 40 and the
     * method returns false.
     */
    fun waitUntilFinish(timeout: Long): Boolean {
        val startTime = System.currentTimeMillis()
        return synchronized(waitLock) {
            var curTimeout = 0L
            // The loop re-checks the flag after every wake-up, so spurious or interrupt-caused
            // wake-ups do not end the wait early.
            while (!isStartupFinished && curTimeout < timeout) {
                try {
                    waitLock.wait(timeout)
                } catch (e: InterruptedException) {
                    // An interrupt is only logged; the loop keeps waiting.
                    GLog.w(TAG, e)
                }
                curTimeout = System.currentTimeMillis() - startTime
            }
            curTimeout > timeout
        }
    }

    /**
     * Declared as a fun interface so that dispatchOnCreate can register a plain lambda.
     */
    fun interface OnActivityLaunchListener {
        fun onLaunchActivityCreated(activity: Activity, builder: TaskCollector, entrance: Int)
    }

    fun interface OnCPUIdleListener {
        fun onCPUIdle(builder: TaskCollector, entrance: Int)
    }
}
