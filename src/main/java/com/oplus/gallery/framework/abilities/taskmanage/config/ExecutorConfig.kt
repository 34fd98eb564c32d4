package com.oplus.gallery.framework.abilities.taskmanage.config

/**
 * Describes how tasks from one owner should be executed.
 *
 * @property hasPrivateExecutor Whether the tasks use a private executor.
 * @property threadCount Number of threads to allocate.
 * @property executorOwner Owner key of the executor.
 */
data class ExecutorConfig(
    val hasPrivateExecutor: Boolean = false,
    val threadCount: Int = 1,
    val executorOwner: String = ""
)
