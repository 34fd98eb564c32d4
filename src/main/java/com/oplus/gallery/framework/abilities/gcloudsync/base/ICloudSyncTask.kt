/*
 * Declares a sync step's start check, its start and stop calls, and its state.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.base

interface ICloudSyncTask {

    fun canStart(): TaskResult<*>

    fun start(preTaskResult: TaskResult<*>? = null): TaskResult<*>

    fun stop()

    var taskState: TaskState
}
