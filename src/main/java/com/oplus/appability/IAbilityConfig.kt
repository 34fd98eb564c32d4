package com.oplus.appability

/**
 * 启动域时的配置。
 */
interface IAbilityConfig {
    /**
     * 发布的域的接口类。
     */
    val domainInterfaceClass: Class<out AutoCloseable>

    /**
     * 域的别名信息。
     */
    val domainAlias: String

    /**
     * 实现域的类。
     */
    val abilityInstanceClass: Class<out IAppAbility>

    /**
     * 域的发布端运行进程。
     */
    val processName: String
}
