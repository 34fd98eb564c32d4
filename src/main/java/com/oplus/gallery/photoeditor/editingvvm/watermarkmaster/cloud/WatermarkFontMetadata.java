/*
 * Gson-mapped metadata for one cloud watermark font: an int id plus a nullable name, zip download
 * URL and file MD5. Keys absent from the JSON leave the strings null and the id at 0. The
 * accessors pass values through unchanged.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.cloud;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 水印字体metadata
 */
public final class WatermarkFontMetadata {
    /**
     * Being a primitive, this field reads as 0 whenever fontId is missing from the JSON.
     */
    @SerializedName("fontId")
    private int fontId;

    @SerializedName("fontName")
    @Nullable
    private String fontName;

    @SerializedName("fontZipUrl")
    @Nullable
    private String fontZipUrl;

    @SerializedName("fileMd5")
    @Nullable
    private String fileMd5;

    @Nullable
    public final String getFileMd5() {
        return fileMd5;
    }

    public final int getFontId() {
        return fontId;
    }

    @Nullable
    public final String getFontName() {
        return fontName;
    }

    @Nullable
    public final String getFontZipUrl() {
        return fontZipUrl;
    }

    public final void setFileMd5(@Nullable String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public final void setFontId(int fontId) {
        this.fontId = fontId;
    }

    public final void setFontName(@Nullable String fontName) {
        this.fontName = fontName;
    }

    public final void setFontZipUrl(@Nullable String fontZipUrl) {
        this.fontZipUrl = fontZipUrl;
    }

    @Override
    @NotNull
    public String toString() {
        // Includes every field, so logging it exposes the download URL and MD5; null fields print
        // as null.
        return "WatermarkFontMetadata(fontId=" + this.fontId + ", fontName=" + this.fontName + ", fontZipUrl=" + this.fontZipUrl + ", fileMd5=" + this.fileMd5 + ')';
    }
}
