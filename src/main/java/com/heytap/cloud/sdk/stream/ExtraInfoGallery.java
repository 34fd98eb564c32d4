/*
 * Gson-mapped extra information for a gallery image: orientation, MIME type, thumbnail flag and
 * foreground-download flag. The @SerializedName values fix the JSON keys "ori", "mime_type",
 * "is_thumb" and "download_foreground", so renaming fields or accessors does not change the JSON.
 */
package com.heytap.cloud.sdk.stream;

import com.google.gson.annotations.SerializedName;

public class ExtraInfoGallery {
    @SerializedName("ori")
    private int orientation;
    /**
     * 图片的mime type
     */
    @SerializedName("mime_type")
    private String mimeType;
    /**
     * 是否是缩略图
     */
    @SerializedName("is_thumb")
    private boolean thumb;

    /**
     * 图片是否前台下载的标记
     */
    @SerializedName("download_foreground")
    private int downloadForeground;

    /**
     * Leaves downloadForeground at its default of 0.
     */
    public ExtraInfoGallery(int orientation, String mimeType, boolean thumb) {
        this.orientation = orientation;
        this.mimeType = mimeType;
        this.thumb = thumb;
    }

    public ExtraInfoGallery(int orientation, String mimeType, boolean thumb, int downloadForeground) {
        this.orientation = orientation;
        this.mimeType = mimeType;
        this.thumb = thumb;
        this.downloadForeground = downloadForeground;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public int getOrientation() {
        return this.orientation;
    }

    /**
     * Accessor pair for downloadForeground; the "m" in the name does not affect the serialized
     * key.
     */
    public int getmDownloadForeground() {
        return downloadForeground;
    }

    public boolean isThumb() {
        return this.thumb;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setThumb(boolean thumb) {
        this.thumb = thumb;
    }

    public void setmDownloadForeground(int downloadForeground) {
        this.downloadForeground = downloadForeground;
    }
}
