package com.oplus.appability

/**
 * 域的请求接口。
 */
interface IAbilityBus {
    /**
     * 获取与别名匹配的域。
     *
     * @param domainAlias 待获取域的别名信息。
     * @return 与 [domainAlias] 匹配的域。
     */
    fun requireAbility(domainAlias: String): AutoCloseable?

    /**
     * [requireAbility] 的重载方法。
     * 通过域的接口类获取域。
     */
    fun <T : AutoCloseable> requireAbility(domainInterfaceClass: Class<out T>): T?
}
