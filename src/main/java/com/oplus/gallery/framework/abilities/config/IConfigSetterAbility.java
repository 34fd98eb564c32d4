package com.oplus.gallery.framework.abilities.config;

import com.oplus.gallery.framework.annotation.GalleryFramework;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adds write operations on top of IConfigAbility, so one reference gives callers both that
 * interface and these setters.
 */
@GalleryFramework
public interface IConfigSetterAbility extends IConfigAbility {
    /**
     * 批量写配置
     *
     * @param configs 配置 key-value
     */
    void setConfigBatch(@NotNull Map<String, ?> configs);

    /**
     * 删除配置
     *
     * @param keys 配置 key
     */
    void deleteConfigBatch(@NotNull Set<String> keys);

    /**
     * 写入 boolean 型配置值
     *
     * @param key   配置 key
     * @param value 要配置的值
     */
    void setBooleanConfig(@NotNull String key, boolean value);

    /**
     * 写入 String 类型配置值
     *
     * @param key   配置 key
     * @param value 要配置的值
     */
    void setStringConfig(@NotNull String key, @Nullable String value);

    /**
     * 写入 int 型配置值
     *
     * @param key   配置 key
     * @param value 要配置的值
     */
    void setIntConfig(@NotNull String key, int value);

    /**
     * 写入 long 型配置值
     *
     * @param key   配置 key
     * @param value 要配置的值
     */
    void setLongConfig(@NotNull String key, long value);

    /**
     * 写float类型
     *
     * @param key   配置 key
     * @param value 要配置的值
     * @throws IllegalAccessException 访问异常
     */
    void setFloatConfig(@NotNull String key, float value) throws IllegalAccessException;

    /**
     * 保存对象
     *
     * @param key   Your key
     * @param value The object you want to save
     * @throws IllegalAccessException 访问异常
     */
    void setObjectConfig(@NotNull String key, @Nullable Object value) throws IllegalAccessException;

    /**
     * Holds the body of the inherited close() so implementers can delegate to it; this interface
     * adds no close logic of its own.
     */
    final class DefaultImpls {
        public static void close(@NotNull IConfigSetterAbility ability) {
            // Forwards to IConfigAbility's default, so whatever that close does also runs here; an
            // empty body would skip it.
            IConfigAbility.DefaultImpls.close(ability);
        }
    }
}
