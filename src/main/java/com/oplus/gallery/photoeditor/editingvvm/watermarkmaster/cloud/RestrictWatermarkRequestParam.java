/*
 * Gson-mapped request parameter holding one nullable area code under the JSON key areaCode, used
 * when asking for restricted watermark JSON.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.cloud;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

/**
 * 请求禁限水印json的参数
 */
public final class RestrictWatermarkRequestParam {
    @SerializedName("areaCode")
    @Nullable
    private String areaCode;

    @Nullable
    public final String getAreaCode() {
        return areaCode;
    }

    public final void setAreaCode(@Nullable String areaCode) {
        this.areaCode = areaCode;
    }
}
