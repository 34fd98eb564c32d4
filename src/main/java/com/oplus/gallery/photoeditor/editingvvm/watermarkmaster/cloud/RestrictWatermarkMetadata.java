/*
 * Gson-mapped record for one restricted watermark entry read from JSON: its id, name, area code,
 * JSON location and file MD5. Every string field is nullable, and any key missing from the input
 * leaves its field null. A missing watermarkId stays at 0, since the int field has no initializer.
 * The getters and setters read and write the fields directly, with no validation.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.cloud;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 禁限类水印数据，用于json格式解析
 *
 * @param areaCode 地区码
 * @param fileMd5 文件的md5
 * @param jsonUrl json路径
 * @param watermarkId 水印id
 * @param watermarkName 水印名称
 */
public final class RestrictWatermarkMetadata {
    /**
     * A primitive int, so an absent or null JSON value leaves it at 0 rather than null.
     */
    @SerializedName("watermarkId")
    private int watermarkId;

    @SerializedName("watermarkName")
    @Nullable
    private String watermarkName;

    @SerializedName("areaCode")
    @Nullable
    private String areaCode;

    @SerializedName("jsonUrl")
    @Nullable
    private String jsonUrl;

    @SerializedName("fileMd5")
    @Nullable
    private String fileMd5;

    @Nullable
    public final String getAreaCode() {
        return areaCode;
    }

    @Nullable
    public final String getFileMd5() {
        return fileMd5;
    }

    @Nullable
    public final String getJsonUrl() {
        return jsonUrl;
    }

    public final int getWatermarkId() {
        return watermarkId;
    }

    @Nullable
    public final String getWatermarkName() {
        return watermarkName;
    }

    public final void setAreaCode(@Nullable String areaCode) {
        this.areaCode = areaCode;
    }

    public final void setFileMd5(@Nullable String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public final void setJsonUrl(@Nullable String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }

    public final void setWatermarkId(int watermarkId) {
        this.watermarkId = watermarkId;
    }

    public final void setWatermarkName(@Nullable String watermarkName) {
        this.watermarkName = watermarkName;
    }

    @Override
    @NotNull
    public String toString() {
        // Prints all five fields, including the URL and MD5; absent strings appear as the text
        // null.
        return "RestrictWatermarkMetadata(watermarkId=" + this.watermarkId + ", watermarkName=" + this.watermarkName + ", areaCode=" + this.areaCode + ", jsonUrl=" + this.jsonUrl + ", fileMd5=" + this.fileMd5 + ')';
    }
}
