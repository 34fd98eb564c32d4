package com.oplus.appability

/**
 * 提供调度Broker工作的接口实例。
 */
interface IBrokerTask {
    /**
     * 调度Broker的原子工作。
     *
     * @param delayInMillis 在[delayInMillis]之后调度Broker的原子工作。
     */
    fun schedule(delayInMillis: Long)
}
