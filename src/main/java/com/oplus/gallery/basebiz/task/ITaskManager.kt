package com.oplus.gallery.basebiz.task

/**
 * Manages a queue of tasks. index defaults to -1 when no position is given, and each
 * implementation decides how -1 is treated.
 */
interface ITaskManager<T : ITask> {

    /**
     * 判断当前任务是否为空
     */
    fun isEmpty(): Boolean

    /**
     * 获取当前任务数量
     */
    fun size(): Int

    /**
     * 添加任务到队列
     * @param index 插入任务的位置
     * @param task 需要添加执行的任务
     */
    fun addTask(index: Int = -1, task: T)

    /**
     * 获取队列中下一个需要执行的任务
     * @return 获取执行的任务，如果为空返回null
     */
    fun popNextTask(): T?

    /**
     * 移除队列中的任务
     * @param index 移除任务的位置
     * @param task 需要移除的任务
     */
    fun removeTask(index: Int = -1, task: T? = null)
}
