/*
 * Close strategies decide whether a broker task is scheduled for reclaiming. The delay variant
 * schedules after 30000 ms by default, the immediate one passes 0, and the persist one never
 * schedules.
 */
package com.oplus.appability

/**
 * Broker关闭策略。
 */
interface ICloseStrategy {
    /**
     * 触发Broker进程的回收工作。
     */
    fun close(task: IBrokerTask) {}

    /**
     * 延时触发Broker进程的回收工作。
     */
    open class DelayCloseStrategy(private val delay: Long = 30000L) :
        ICloseStrategy {
        override fun close(task: IBrokerTask) {
            task.schedule(delay)
        }
    }

    /**
     * 立即触发Broker进程的回收工作。
     */
    object ImmediatelyCloseStrategy : DelayCloseStrategy(0)

    /**
     * 不触发Broker的持久策略。
     */
    object PersistStrategy : ICloseStrategy
}
