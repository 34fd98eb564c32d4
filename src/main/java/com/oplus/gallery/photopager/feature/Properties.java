package com.oplus.gallery.photopager.feature;

import org.jetbrains.annotations.NotNull;

/**
 * Properties 接口，表示属性。
 */
public interface Properties {
    /**
     * Get 接口
     *
     * @param key   键
     * @param value 默认值
     * @return 值
     */
    @NotNull
    String get(@NotNull String key, @NotNull String value);
}
