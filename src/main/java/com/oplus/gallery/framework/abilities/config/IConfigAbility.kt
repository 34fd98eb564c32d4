package com.oplus.gallery.framework.abilities.config

import com.oplus.gallery.framework.annotation.GalleryApp

/**
 * 配置项能力抽象接口，调用方可使用此能力获取配置项信息
 */
@GalleryApp
interface IConfigAbility : AutoCloseable {
    /**
     * 是否是有效的Key
     */
    fun contains(key: String): Boolean

    /**
     * 获取String类型的配置信息
     * @param key   配置项关键字
     * @param defaultValue  默认值
     * @return  返回对应key的配置项信息
     */
    fun getStringConfig(key: String, defaultValue: String? = null): String?

    /**
     * 获取Object类型的配置信息
     * @param key   配置项关键字
     * @param defaultValue  默认值
     * @return  返回对应key的配置项信息
     */
    fun getObjectConfig(key: String, defaultValue: Any? = null): Any?

    /**
     * 获取Boolean类型的配置信息
     * @param key   配置项关键字
     * @param defaultValue  默认值
     * @return  返回对应key的配置项信息
     */
    fun getBooleanConfig(key: String, defaultValue: Boolean = false): Boolean?

    /**
     * 获取Long类型的配置信息
     * @param key   配置项关键字
     * @param defaultValue  默认值
     * @return  返回对应key的配置项信息
     */
    fun getLongConfig(key: String, defaultValue: Long = 0L): Long?

    /**
     * 获取Int类型的配置信息
     * @param key   配置项关键字
     * @param defaultValue  默认值
     * @return  返回对应key的配置项信息
     */
    fun getIntConfig(key: String, defaultValue: Int = 0): Int?

    /**
     * 获取Float类型的配置信息
     * @param key   配置项关键字
     * @param defaultValue  默认值
     * @return  返回对应key的配置项信息
     */
    @Throws(IllegalAccessException::class)
    fun getFloatConfig(key: String, defaultValue: Float = 0f): Float?

    /**
     * 注册配置变化监听器
     * @param key   配置项关键字
     * @param listener  配置变化监听器
     */
    fun registerListener(key: String, listener: IConfigListener)

    /**
     * 移除配置变化监听器
     * @param key   配置项关键字
     * @param listener  配置变化监听器
     */
    fun unregisterListener(key: String, listener: IConfigListener)

    /**
     * 请求刷新配置
     * @param key   配置项关键字
     */
    fun requestRefresh(key: String)

    /**
     * 关闭当前能力
     */
    override fun close() {}
}
