/*
 * Gson holder for a JSON object whose "style" array fills styles and whose "config" array fills
 * configs. Either may be null when its key is absent, so callers check both getters.
 */
package com.oplus.gallery.pictureeditorpage.app.aifilter.controller;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Json中风格列表与配置列表的实体
 **/
public final class InnerJsonEntry {
    /**
     * 风格
     */
    @Nullable
    @SerializedName("style")
    private final List<InnerStyleJsonEntry> styles;

    /**
     * 配置
     */
    @Nullable
    @SerializedName("config")
    private final List<JsonEntry> configs;

    /**
     * 构造函数
     * @param styles 风格实体列表
     * @param configs 配置实体列表
     */
    public InnerJsonEntry(@Nullable List<InnerStyleJsonEntry> styles,
            @Nullable List<JsonEntry> configs) {
        this.styles = styles;
        this.configs = configs;
    }

    /**
     * 获取配置
     */
    @Nullable
    public final List<JsonEntry> getConfigs() {
        // The field itself is returned, not a copy, so changes to the list are seen by this entry.
        return configs;
    }

    /**
     * 获取风格
     */
    @Nullable
    public final List<InnerStyleJsonEntry> getStyles() {
        return styles;
    }
}
