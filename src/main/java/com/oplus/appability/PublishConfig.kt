/*
 * Holds one ability's publish settings: its interface and implementing class, an optional
 * instance, the process, the alias, and the start and close strategies. Each setter-style method
 * returns this, so calls can be chained.
 */
package com.oplus.appability

/**
 * 单域的配置。
 */
class PublishConfig(
    internal val abilityInterfaceClass: Class<out AutoCloseable>,
    internal val abilityInstanceClass: Class<out IAppAbility>,
    internal val abilityInstance: IAppAbility? = null
) {
    /**
     * 指定域运行的进程。
     */
    var processName: String = ""

    /**
     * 设置域的别名信息，空白别名时使用接口类名。
     */
    var abilityAlias: String = abilityInterfaceClass.name
        set(value) {
            // A blank value such as "  " falls back to the interface class name.
            field = if (value.isBlank()) abilityInterfaceClass.name else value
        }

    /**
     * Broker拉起策略，默认为[IStartStrategy.ImmediatelyStartStrategy]。
     */
    var startStrategy: IStartStrategy = IStartStrategy.ImmediatelyStartStrategy

    /**
     * Broker关闭策略，默认为[ICloseStrategy.DelayCloseStrategy]，延时30s关闭。
     */
    var closeStrategy: ICloseStrategy = ICloseStrategy.DelayCloseStrategy()

    /**
     * 使用lambda函数，链式配置域。
     */
    fun config(block: PublishConfig.() -> Unit): PublishConfig {
        // The block runs on this same instance, so its changes stay and further chained calls can
        // follow.
        block.invoke(this)
        return this
    }

    /**
     * 设置域的进程名。
     * @param name 进程名。
     */
    fun inProcess(name: String): PublishConfig {
        // No blank check here; an empty name is stored as is.
        this.processName = name
        return this
    }

    /**
     * 设置域的别名信息。
     * @param alias 域的别名信息。
     * @return 当前实例。
     */
    fun alias(alias: String): PublishConfig {
        // This goes through the property setter, so a blank alias falls back to the interface
        // class name.
        abilityAlias = alias
        return this
    }

    /**
     * 设置Broker启动策略。
     */
    fun startStrategy(strategy: IStartStrategy): PublishConfig {
        this.startStrategy = strategy
        return this
    }

    /**
     * 设置Broker关闭策略。
     */
    fun closeStrategy(strategy: ICloseStrategy): PublishConfig {
        closeStrategy = strategy
        return this
    }
}
