/*
 * Gson holder for one config item with the JSON keys id, name and componentVersion, each of which
 * may be null, read through plain getters.
 */
package com.oplus.gallery.pictureeditorpage.app.aifilter.controller;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

/**
 * 风格使用的实体
 **/
public final class JsonEntry {
    /**
     * id
     */
    @Nullable
    @SerializedName("id")
    private final Integer id;

    /**
     * 名字
     */
    @Nullable
    @SerializedName("name")
    private final String name;

    /**
     * 风格库的版本号
     */
    @Nullable
    @SerializedName("componentVersion")
    private final Integer componentVersion;

    /**
     * 构造函数
     * @param id id
     * @param name 名字
     * @param componentVersion 版本号
     */
    public JsonEntry(@Nullable Integer id, @Nullable String name,
            @Nullable Integer componentVersion) {
        this.id = id;
        this.name = name;
        this.componentVersion = componentVersion;
    }

    /**
     * 获取 版本号
     */
    @Nullable
    public final Integer getComponentVersion() {
        // A missing componentVersion reads as null and not 0, so compare it only after a null
        // check, or unboxing throws NullPointerException.
        return componentVersion;
    }

    /**
     * 获取 id
     */
    @Nullable
    public final Integer getId() {
        return id;
    }

    /**
     * 获取 名字
     */
    @Nullable
    public final String getName() {
        return name;
    }
}
