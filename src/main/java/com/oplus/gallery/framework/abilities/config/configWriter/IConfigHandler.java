package com.oplus.gallery.framework.abilities.config.configWriter;

import android.content.Context;

import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 配置处理接口，用于约束不同配置类型的处理逻辑
 * 每个实现类对应一个特定的配置类型，例如 "ai_search"、"uri_permission" 等
 */
public interface IConfigHandler<T> {

    /**
     * 获取当前处理器对应的配置类型
     *
     * @return 配置类Class列表
     */
    @NotNull
    List<Class<? extends Config<T>>> getConfigs();

    /**
     * 处理指定类型的配置，执行配置写入逻辑
     *
     * @param context       上下文
     * @param setterAbility 配置写入能力
     * @param configs       配置对象
     */
    void process(@NotNull final Context context, @NotNull IConfigSetterAbility setterAbility, @NotNull List<? extends Config<?>> configs) throws IllegalAccessException;
}
