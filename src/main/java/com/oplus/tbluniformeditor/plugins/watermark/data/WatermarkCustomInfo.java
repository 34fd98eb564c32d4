/*
 * Holds one user-supplied watermark text, empty by default, with accessors and a copy that builds
 * a new instance from the given text.
 */
package com.oplus.tbluniformeditor.plugins.watermark.data;

import androidx.annotation.NonNull;

/**
 * Custom watermark content
 *
 */
public class WatermarkCustomInfo {
    private String mInfo = "";

    public WatermarkCustomInfo() {
    }

    /**
     * Keeps the text as given; a null is stored unchanged.
     */
    public WatermarkCustomInfo(String info) {
        this.mInfo = info;
    }

    public String getInfo() {
        return this.mInfo;
    }

    public void setInfo(String info) {
        this.mInfo = info;
    }

    @NonNull
    public WatermarkCustomInfo copy(String info) {
        return new WatermarkCustomInfo(info);
    }

    @NonNull
    @Override
    public String toString() {
        return "WatermarkCustomInfo(info=" + this.mInfo + ")";
    }
}
