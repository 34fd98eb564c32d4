package com.oplus.gallery.framework.abilities.config.configWriter

import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility

/**
 * 配置根接口，所有配置类必须实现此接口
 *
 * @param <T> 允许使用 @RemoteConfig 的方法的返回值类型泛型
 **/
interface Config<T> {

    /**
     * 当前配置类的唯一标识符（如 "ai_search"、"uri_permission" 等）
     */
    val configName: String

    /**
     * 核心方法：将配置数据写入目标配置存储的指定层级
     *
     * @param setterAbility 配置写入能力接口
     * @param remoteValue   可使用 @RemoteConfig 的方法的返回值
     */
    @Throws(IllegalAccessException::class)
    fun write(setterAbility: IConfigSetterAbility, remoteValue: T)
}
