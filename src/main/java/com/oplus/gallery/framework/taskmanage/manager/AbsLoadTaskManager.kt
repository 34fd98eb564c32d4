/*
 * Keeps a registry of load task owners and decides, from each owner's lifecycle state and its
 * relations (container, child, affinities, linkages), which tasks reach the dispatcher and whose
 * tasks get cancelled or reprioritised. Owners must be registered first: every entry point checks
 * isRegistered and otherwise does nothing or returns false. submit either discards a task, hands
 * it to the dispatcher at once, or hands it over after DELAY_SUBMIT_TASK_TIME on AppScope.
 * switchToBackground and switchToForeground turn lifecycle changes into askForCancel and
 * adjustOwnerPriority calls on the dispatcher that a subclass supplies.
 */
package com.oplus.gallery.framework.taskmanage.manager

import androidx.lifecycle.Lifecycle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner
import com.oplus.gallery.framework.abilities.taskmanage.task.AbsLoadTask
import com.oplus.gallery.framework.abilities.taskmanage.task.TaskType
import com.oplus.gallery.framework.taskmanage.const_.LoadTaskConst
import com.oplus.gallery.framework.taskmanage.dispatcher.AbsLoadTaskDispatcher
import com.oplus.gallery.framework.taskmanage.monitor.ILoadTaskMonitor
import com.oplus.gallery.standard_lib.app.AppScope
import java.util.PriorityQueue
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class AbsLoadTaskManager {

    abstract val type: TaskType
    abstract val name: String
    abstract val taskDispatcher: AbsLoadTaskDispatcher
    abstract val taskMonitor: ILoadTaskMonitor

    /**
     * The set is matched by equality, but several registered owners may share one id, which is why
     * id lookups return lists.
     */
    private val owners = CopyOnWriteArraySet<ILoadTaskOwner>()

    /**
     * Registering an owner twice only logs a warning and leaves the set unchanged.
     */
    fun register(taskOwner: ILoadTaskOwner) {
        if (owners.contains(taskOwner)) {
            GLog.w(TAG, "taskOwner:$taskOwner already registered")
        } else {
            owners.add(taskOwner)
            GLog.d(TAG, "register taskOwner:${taskOwner.id}, after taskOwners:$owners")
        }
    }

    fun unregister(taskOwner: ILoadTaskOwner) {
        owners.remove(taskOwner)
        // The executor is released even if the owner was never registered.
        taskDispatcher.releaseExecutor(taskOwner)
        GLog.d(TAG, "unregister taskOwner:${taskOwner.id}, after taskOwners:$owners")
    }

    /**
     * pause and resume take no owner and pass straight to the dispatcher.
     */
    fun pause() {
        taskDispatcher.pause()
    }

    fun resume() {
        taskDispatcher.resume()
    }

    fun switchToBackground(taskOwner: ILoadTaskOwner) {
        // 如果 owner 没有注册，则不处理
        if (!isRegistered(taskOwner)) {
            return
        }
        GLog.d(TAG, "switchToBackground taskOwner:${taskOwner.id}, isChild:${taskOwner.isChild()}, isContainer:${hasChildOwners(taskOwner)}")

        // A container is a non-child owner that has at least one registered owner whose container
        // equals its id; it cancels itself and all its children with no onPause exemption.
        if (hasChildOwners(taskOwner)) {
            // 如果是容器则把子项一起取消
            askForCancel(taskOwner)
            getChildOwners(taskOwner)?.forEach {
                askForCancel(it)
            }
        } else {
            // onPause 时仍允许执行任务的不取消
            if (isAllowExecuteWhenOnPause(taskOwner)) {
                return
            }
            askForCancel(taskOwner)
        }
    }

    fun switchToForeground(taskOwner: ILoadTaskOwner) {
        // 如果 owner 没有注册，则不处理
        if (!isRegistered(taskOwner)) {
            return
        }
        GLog.d(TAG) { "switchToForeground taskOwner:${taskOwner.id},isChild:${taskOwner.isChild()}, isContainer:${hasChildOwners(taskOwner)}" }
        // A container coming to the foreground gets no priority change; it is only logged.
        if (hasChildOwners(taskOwner)) {
            if (LoadTaskConst.TASKLOAD_DEBUG) {
                GLog.d(TAG, "switchToForeground container:${taskOwner.id}")
            }
        } else {
            // 如果不是 Container
            if (taskOwner.isChild()) {
                // 如果是 Child 则将兄弟姐妹的都取消
                adjustOwnerPriority(taskOwner, 0)
                // Collects every child of every owner with the container id, the owner itself
                // included; affinities and the owner are removed below before cancelling.
                val siblings = mutableListOf<ILoadTaskOwner>()
                taskOwner.container?.let { containerId ->
                    getOwnersById(containerId).forEach { container ->
                        getChildOwners(container)?.let { siblings.addAll(it) }
                    }
                }
                // 将亲人的优先级调整下，并从 kill 小黑屋中拿出来
                taskOwner.affinities?.forEach {
                    getOwnersById(it).forEach { affinity ->
                        if (!affinity.isInBackground()) {
                            // A foreground affinity gets priority 11, against 0 for the active
                            // child; a background affinity keeps its priority but is still spared
                            // from cancelling.
                            adjustOwnerPriority(affinity, 11)
                        }
                        // 亲人不需要取消
                        siblings.remove(affinity)
                    }
                }

                siblings.remove(taskOwner)

                // Kill the siblings
                siblings.forEach {
                    // Only siblings not in the background are cancelled here.
                    if (!it.isInBackground()) {
                        askForCancel(it)
                    }
                }
            } else {
                // 如果不是 Child,也是孤单一个，调pri即可
                adjustOwnerPriority(taskOwner, 0)
            }
        }
    }

    fun adjustOwnerPriority(owner: ILoadTaskOwner, newPriority: Int) {
        GLog.d(TAG, "adjustOwnerTasksPriority taskOwner:${owner.id}, newPriority:$newPriority")
        taskDispatcher.adjustTaskOwnerPriority(owner, newPriority)
    }

    /**
     * Cancels every task of the task's owner through the dispatcher, not just this one task.
     */
    fun askForCancel(task: AbsLoadTask<*>) {
        if (!isRegistered(task.taskOwner)) {
            return
        }
        taskDispatcher.askForCancel(task.taskOwner)
    }

    fun askForCancel(taskOwner: ILoadTaskOwner) {
        if (!isRegistered(taskOwner)) {
            return
        }
        GLog.d(TAG, "askForCancel taskOwner:$taskOwner")
        taskDispatcher.askForCancel(taskOwner)
    }

    fun submitBatch(tasks: PriorityQueue<AbsLoadTask<*>>) {
        // A PriorityQueue iterator does not follow priority order, so tasks are submitted in the
        // queue's internal order.
        for (task in tasks) {
            submit(task)
        }
    }

    fun submit(task: AbsLoadTask<*>): Boolean {
        val taskOwner = task.taskOwner
        if(!isRegistered(taskOwner)){
            GLog.d(TAG) { "submit: hasTaskOwnerRegister.not ${taskOwner.id} ${taskOwner.lifeCycleEvent} $taskOwner ${task.simpleMsg()}" }
            return false
        }

        // true means the task is dropped and submit returns false; only background owners and
        // started but not foreground owners can be dropped.
        val shouldDiscardTask = if (taskOwner.isInBackground()) {
            when {
                // Photo in ON_PAUSE, or TimelineTab in ON_PAUSE with Setting in the foreground or
                // a switchSlidingWindow entrance, passes here.
                isAllowExecuteWhenOnPause(taskOwner, task) -> {
                    false
                }
                // 允许后台刷新时，联动页中有一个处于前台则放行
                taskOwner.taskConfigStrategy.isAllowBackgroundRefresh() && (
                        (taskOwner.linkages?.any { getOwnersById(it).any { linkageOwner -> linkageOwner.isInForeground() } } == true)
                                // 同 id 的 owner 有处于前台的也放行
                                || owners.any { it.id == taskOwner.id && it.isInForeground() }
                        ) -> {
                    // For example, a background owner that allows background refresh and lists a
                    // linkage id whose owner is in the foreground keeps its task.
                    false
                }
                else -> {
                    GLog.w(
                        TAG,
                        "shouldDiscardTask taskOwner:${taskOwner.id}, lifeCycle:${taskOwner.lifeCycleEvent}, task:${task.simpleMsg()}, " +
                                "because it's not meet the condition to submit and run in background"
                    )
                    true
                }
            }
        } else if (!taskOwner.isInForeground() && taskOwner.isOnStart()) {
            // Photo 在前台时，丢弃 AlbumSetTab/ExploreTab 预加载的内容变化任务
            if (task.entrance == "onContentChanged"
                && (taskOwner.id == "AlbumSetTab" || taskOwner.id == "ExploreTab")
                && isPhotoInForeground()
            ) {
                // Only AlbumSetTab or ExploreTab, while started but not in the foreground, with an
                // onContentChanged entrance and Photo in the foreground, reach this drop.
                GLog.w(
                    TAG,
                    "shouldDiscardTask taskOwner:${taskOwner.id}, lifeCycle:${taskOwner.lifeCycleEvent}, task:${task.simpleMsg()}, " +
                            "because AlbumSetTab/ExploreTab preload & CONTENT_CHANGE_ENTRANCE"
                )
                true
            } else {
                false
            }
        } else {
            false
        }

        if (shouldDiscardTask) {
            GLog.d(TAG) { "submit: shouldDiscardTask ${taskOwner.id} ${taskOwner.lifeCycleEvent} $taskOwner  ${task.simpleMsg()}" }
            return false
        } else {
            // The dispatcher add is delayed when the owner is in the background, or when Photo is
            // in the foreground and the owner is neither Share nor Photo; e.g. TimelineTab
            // submitting while Photo is shown waits 200 ms.
            if (taskOwner.isInBackground()
                || (taskOwner.id != "Share" && taskOwner.id != "Photo" && isPhotoInForeground())
            ) {
                // The delay runs in a coroutine, so submit returns true at once, before the task
                // reaches the dispatcher.
                AppScope.launch {
                    GLog.d(TAG, "submit InBackground, delayTime:$DELAY_SUBMIT_TASK_TIME,task:${task.simpleMsg()}")
                    delay(DELAY_SUBMIT_TASK_TIME)
                    taskDispatcher.addTask(task)
                }
            } else {
                GLog.d(TAG, "submit not InBackground task:${task.simpleMsg()}")
                taskDispatcher.addTask(task)
            }
            return true
        }
    }

    /**
     * switchToBackground calls this with no task, so the switchSlidingWindow exemption only
     * applies from submit.
     */
    private fun isAllowExecuteWhenOnPause(taskOwner: ILoadTaskOwner, task: AbsLoadTask<*>? = null): Boolean {
        // Photo 处于 onPause 时放行
        if (taskOwner.id == "Photo" && taskOwner.lifeCycleEvent == Lifecycle.Event.ON_PAUSE) {
            GLog.w(TAG, "isAllowExecuteTaskWhenOnPause TaskOwner:Photo is ON_PAUSE state")
            return true
        }

        // TimelineTab 处于 onPause 但 Setting 处于前台时放行
        if (taskOwner.id == "TimelineTab" && taskOwner.lifeCycleEvent == Lifecycle.Event.ON_PAUSE) {
            // Any one registered owner with id Setting in the foreground is enough.
            this.owners.any { it.id == "Setting" && it.isInForeground() }.let {
                if (it) {
                    GLog.w(
                        TAG,
                        "isAllowExecuteTaskWhenOnPause TaskOwner:TimelineTab is ON_PAUSE and TaskOwner:Setting is ON_RESUME state"
                    )
                    return true
                }
            }
            // 切换滑窗的任务放行
            if (task?.entrance == "switchSlidingWindow") {
                GLog.w(TAG, "isAllowExecuteTaskWhenOnPause TaskOwner:TimelineTab entrance is switchSlidingWindow")
                return true
            }
        }
        return false
    }

    private fun isPhotoInForeground(): Boolean {
        return owners.any { it.id == "Photo" && it.isInForeground() }
    }

    fun getOwnersById(taskOwnerId: String): List<ILoadTaskOwner> {
        return owners.filter {
            it.id == taskOwnerId
        }
    }

    private fun hasChildOwners(taskOwner: ILoadTaskOwner): Boolean {
        return getChildOwners(taskOwner)?.isNotEmpty() == true
    }

    private fun getChildOwners(taskOwner: ILoadTaskOwner): List<ILoadTaskOwner>? {
        // A child owner yields null, so a child is never treated as a container.
        return if (taskOwner.isChild()) null else owners.filter {
            it.container == taskOwner.id
        }
    }

    private fun isRegistered(taskOwner: ILoadTaskOwner): Boolean {
        // Returns whether the exact instance is in the set; a miss is also logged with the current
        // owners.
        return owners.contains(taskOwner).also {
            if (!it) {
                GLog.w(TAG, "submit task, but it's taskOwner:${taskOwner.id} has not been registered, current taskOwners:$owners")
            }
        }
    }

    companion object {

        /**
         * DELAY_SUBMIT_TASK_TIME is in milliseconds and is passed straight to delay() in submit.
         */
        private const val TAG = "LOADTASK.AbsLoadTaskManager"

        /** 延迟加入调度器的时间，单位 ms */
        const val DELAY_SUBMIT_TASK_TIME = 200L
    }
}
