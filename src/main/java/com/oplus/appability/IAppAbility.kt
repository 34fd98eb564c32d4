package com.oplus.appability

/**
 * 可注册域的接口。
 */
interface IAppAbility {
    /**
     * 域的实例。
     */
    val domainInstance: AutoCloseable?

    /**
     * 当域被加载之后的回调。
     */
    fun onLoad(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {}

    /**
     * 当域被卸载时的回调。
     */
    fun onUnload(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {}

    /**
     * 域所在宿主的内存状态回调。
     * @param level 宿主内存状态。
     */
    fun onTrimMemory(level: Int) {}
}
