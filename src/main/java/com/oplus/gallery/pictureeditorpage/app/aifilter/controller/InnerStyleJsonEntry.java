/*
 * Gson holder for one style item, mapping the JSON keys id, imgPath and stylePath to fields that
 * may each be null. The constructor takes them in the order imgPath, stylePath, id, which differs
 * from the field order.
 */
package com.oplus.gallery.pictureeditorpage.app.aifilter.controller;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

/**
 * 风格在Json里面的实体
 **/
public final class InnerStyleJsonEntry {
    /**
     * id
     */
    @Nullable
    @SerializedName("id")
    private final Integer id;

    /**
     * 图片的路径
     */
    @Nullable
    @SerializedName("imgPath")
    private final String imgPath;

    /**
     * 风格模型的路径
     */
    @Nullable
    @SerializedName("stylePath")
    private final String stylePath;

    /**
     * 构造函数
     * @param imgPath 图片路径
     * @param stylePath 风格库路径
     * @param id 风格id
     */
    public InnerStyleJsonEntry(@Nullable String imgPath, @Nullable String stylePath,
            @Nullable Integer id) {
        this.imgPath = imgPath;
        this.stylePath = stylePath;
        this.id = id;
    }

    /**
     * 获取 风格id
     */
    @Nullable
    public final Integer getId() {
        // The id is a boxed Integer, so a missing id stays null instead of 0, and unboxing it
        // without a null check throws.
        return id;
    }

    /**
     * 获取 风格的图片路径
     */
    @Nullable
    public final String getImgPath() {
        return imgPath;
    }

    /**
     * 获取 风格的模型路径
     */
    @Nullable
    public final String getStylePath() {
        return stylePath;
    }
}
