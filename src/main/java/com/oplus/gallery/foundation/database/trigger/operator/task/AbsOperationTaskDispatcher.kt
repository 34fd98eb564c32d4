/*
 * Base dispatcher that forwards every task-queue operation to the manager passed to its
 * constructor.
 */
package com.oplus.gallery.foundation.database.trigger.operator.task

internal abstract class AbsOperationTaskDispatcher<T : IOperationTask> internal constructor(
    private val taskManager: IOperationTaskManager<T>
) : IOperationTaskDispatcher, IOperationTaskManager<T> by taskManager
