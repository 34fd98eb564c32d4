/*
 * Gson-mapped request parameter carrying one nullable font name under the JSON key fontName, used
 * to request font data from cloud control.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.cloud;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

/**
 * 请求字体云控数据参数
 */
public final class MateriaFontRequestParam {
    @SerializedName("fontName")
    @Nullable
    private String fontName;

    @Nullable
    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(@Nullable String fontName) {
        this.fontName = fontName;
    }
}
