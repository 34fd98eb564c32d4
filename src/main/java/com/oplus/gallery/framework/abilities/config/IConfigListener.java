package com.oplus.gallery.framework.abilities.config;

import org.jetbrains.annotations.NotNull;

/**
 * 配置更新监听器
 */
public interface IConfigListener {
    /**
     * 回调接口，配置变化后触发
     *
     * @param key 更新的配置 key
     */
    void onConfigChanged(@NotNull String key);
}
