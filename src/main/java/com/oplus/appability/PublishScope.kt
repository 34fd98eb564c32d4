package com.oplus.appability

/**
 * Publish 参数配置的 DSL 域
 */
class PublishScope internal constructor(
    internal val publishConfigs: MutableList<PublishConfig> = mutableListOf()
){

    /**
     * Each call appends a new config, so serving the same interface twice leaves two entries.
     */
    fun<T: IAppAbility> Class<out AutoCloseable>.servedBy(abilityInstance: T): PublishConfig {
        val publishConfig = PublishConfig(this, abilityInstance.javaClass, abilityInstance)
        publishConfigs.add(publishConfig)
        return publishConfig
    }

    /**
     * Only the class is stored here; no instance is created at this point.
     */
    fun<T: IAppAbility> Class<out AutoCloseable>.servedBy(abilityInstanceClass: Class<T>): PublishConfig {
        val publishConfig = PublishConfig(this, abilityInstanceClass)
        publishConfigs.add(publishConfig)
        return publishConfig
    }

    /** Call form taking the interface class as the first argument. */
    @JvmName("serveInstance")
    fun <T : IAppAbility> servedBy(abilityInterfaceClass: Class<out AutoCloseable>, abilityInstance: T): PublishConfig =
        abilityInterfaceClass.servedBy(abilityInstance)

    /** Call form taking the interface class as the first argument. */
    @JvmName("serveClass")
    fun <T : IAppAbility> servedBy(abilityInterfaceClass: Class<out AutoCloseable>, abilityInstanceClass: Class<T>): PublishConfig =
        abilityInterfaceClass.servedBy(abilityInstanceClass)
}
