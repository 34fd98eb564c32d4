package com.oplus.gallery.framework.abilities.taskmanage.config

import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner
import com.oplus.gallery.framework.abilities.taskmanage.task.AbsLoadTask.Companion.INVALID_PRIORITY

/**
 * Lightweight config strategy.
 */
open class TaskConfigStrategy {
    /**
     * @return The task name.
     */
    open fun <T> getTaskName(param: T? = null): String = "LoadTask"

    /** The task name when no parameter selects one. */
    fun getTaskName(): String = getTaskName<Any>(null)

    /** The base priority value when no parameter selects one. */
    fun getPriority(taskOwner: ILoadTaskOwner): Int = getPriority<Any>(taskOwner, null)

    /**
     * @return The base priority value.
     */
    fun <T> getPriority(taskOwner: ILoadTaskOwner, param: T? = null): Int = when {
        // Checks run in this order and the first match wins, so an owner reporting both background
        // and foreground gets the background priority. A destroyed owner gets INVALID_PRIORITY. An
        // owner in no known state gets 100, the same as BG_LOWEST_PRIORITY.
        taskOwner.isInBackground() -> getBackgroundPriority(param)
        taskOwner.isInForeground() -> getForegroundPriority(param)
        taskOwner.isOnPreload() -> getPreloadPriority(param)
        taskOwner.isOnDestroy() -> INVALID_PRIORITY
        else -> 100
    }

    /**
     * @return The foreground priority value.
     */
    open fun <T> getForegroundPriority(param: T? = null): Int = 0

    /**
     * @return The background priority value.
     */
    open fun <T> getBackgroundPriority(param: T? = null): Int = 100

    /**
     * @return The preload priority value.
     */
    open fun <T> getPreloadPriority(param: T? = null): Int = 10

    /**
     * @return 获取当前后台是否要进行刷新.
     */
    open fun isAllowBackgroundRefresh(): Boolean = false

    /**
     * @return The basic executor configuration for this strategy.
     */
    open fun getExecutorConfig(): ExecutorConfig = ExecutorConfig()
}
