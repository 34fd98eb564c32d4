/*
 * Start strategies decide whether a broker task is scheduled. The delay variant waits 10000 ms by
 * default, the immediate one passes 0, and the lazy one keeps the empty start and schedules
 * nothing.
 */
package com.oplus.appability

/**
 * Broker启动策略。
 */
interface IStartStrategy {
    /**
     * 触发Broker进程的拉起工作。
     */
    fun start(task: IBrokerTask) {}

    /**
     * 延时触发Broker进程的拉起工作。
     */
    open class DelayStartStrategy(private val delay: Long = 10000L) :
        IStartStrategy {
        override fun start(task: IBrokerTask) {
            task.schedule(delay)
        }
    }

    /**
     * 立即触发Broker进程的拉起工作。
     */
    object ImmediatelyStartStrategy : DelayStartStrategy(0)

    /**
     * 懒启动策略。
     */
    object LazyStartStrategy : IStartStrategy
}
