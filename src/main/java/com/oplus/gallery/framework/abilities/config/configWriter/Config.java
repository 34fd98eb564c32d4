package com.oplus.gallery.framework.abilities.config.configWriter;

import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility;

import org.jetbrains.annotations.NotNull;

/**
 * 配置根接口，所有配置类必须实现此接口
 *
 * @param <T> 允许使用 @RemoteConfig 的方法的返回值类型泛型
 **/
public interface Config<T> {

    /**
     * 获取当前配置类的唯一标识符
     *
     * @return 配置名称（如 "ai_search"、"uri_permission" 等）
     */
    @NotNull
    String getConfigName();

    /**
     * 核心方法：将配置数据写入目标配置存储的指定层级
     *
     * @param setterAbility 配置写入能力接口
     * @param remoteValue   可使用 @RemoteConfig 的方法的返回值
     */
    void write(@NotNull IConfigSetterAbility setterAbility, T remoteValue) throws IllegalAccessException;
}
