package com.oplus.appability

/**
 * 对于域的获取。
 */
interface IAppAbilityBroker : IAbilityBus {
    /**
     * 发布并注册域。
     *
     * @param publishScope 域的Broker发布端。
     */
    fun publishAbilities(publishScope: PublishScope.() -> Unit)

    /**
     * 主进程宿主的内存状态。
     * @param level 内存状态
     */
    fun requireTrimMemory(level: Int) {}
}
