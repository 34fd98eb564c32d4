/*
 * Base ability that keeps the bus passed to onLoad and forwards lookups by alias or by interface
 * class to it.
 */
package com.oplus.appability

abstract class AbsAppAbility : IAppAbility {
    /**
     * Set only in onLoad. Calling requireAbility before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var abilityBus: IAbilityBus

    override fun onLoad(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        this.abilityBus = abilityBus
    }

    /**
     * 通过别名请求Ability域实例。
     */
    fun requireAbility(domainAlias: String): AutoCloseable? {
        return abilityBus.requireAbility(domainAlias)
    }

    /**
     * [requireAbility] 重载方法。
     */
    inline fun <reified T : AutoCloseable> requireAbility(): T? {
        return abilityBus.requireAbility(T::class.java)
    }
}
