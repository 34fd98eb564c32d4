package com.oplus.gallery.foundation.database.trigger.operator.task

/**
 * 操作任务管理类
 */
internal interface IOperationTaskManager<T : IOperationTask> {
    //添加任务到队列中
    fun addTask(index: Int = -1, task: T?)

    //移除任务
    fun removeTask(index: Int = -1, task: T?)

    //移除全部任务
    fun removeAll()

    //查找下一个任务
    fun findNextTask(): T?

    //任务队列大小
    fun size(): Int

    //任务队列是否是空
    fun isTaskEmpty(): Boolean
}
