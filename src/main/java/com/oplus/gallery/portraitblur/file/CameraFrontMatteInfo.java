/*
 * Holds a gray matte image plus four integer source-region values (start x, start y, width,
 * height), each mapped by its SerializedName annotation to a JSON key of the same name; the class
 * only stores and returns them.
 */
package com.oplus.gallery.portraitblur.file;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public final class CameraFrontMatteInfo {
    /**
     * Has no initializer, so it stays null whenever the JSON omits it and no setter has run.
     */
    @SerializedName(value = "grayImg")
    @Nullable
    private CameraImageData grayImg;
    /**
     * The Integer fields start at 0 through their initializers, which run when Gson builds the
     * object through the implicit no-argument constructor, so absent keys read as 0; the setters
     * still accept null, so the getters can return null.
     */
    @SerializedName(value = "startXSrc")
    @Nullable
    private Integer startXSrc = 0;
    @SerializedName(value = "startYSrc")
    @Nullable
    private Integer startYSrc = 0;
    @SerializedName(value = "widthSrc")
    @Nullable
    private Integer widthSrc = 0;
    @SerializedName(value = "heightSrc")
    @Nullable
    private Integer heightSrc = 0;

    @Nullable
    public final CameraImageData getGrayImg() {
        return grayImg;
    }

    public final void setGrayImg(@Nullable CameraImageData grayImg) {
        this.grayImg = grayImg;
    }

    @Nullable
    public final Integer getStartXSrc() {
        return startXSrc;
    }

    public final void setStartXSrc(@Nullable Integer startXSrc) {
        this.startXSrc = startXSrc;
    }

    @Nullable
    public final Integer getStartYSrc() {
        return startYSrc;
    }

    public final void setStartYSrc(@Nullable Integer startYSrc) {
        this.startYSrc = startYSrc;
    }

    @Nullable
    public final Integer getWidthSrc() {
        return widthSrc;
    }

    public final void setWidthSrc(@Nullable Integer widthSrc) {
        this.widthSrc = widthSrc;
    }

    @Nullable
    public final Integer getHeightSrc() {
        return heightSrc;
    }

    public final void setHeightSrc(@Nullable Integer heightSrc) {
        this.heightSrc = heightSrc;
    }
}
