/*
 * Holds the filter name shown in a watermark, empty by default, with accessors and a final copy
 * that returns a new instance holding only the given name.
 */
package com.oplus.tbluniformeditor.plugins.watermark.data;

import androidx.annotation.NonNull;

/**
 * Filter information dependent on watermark
 *
 */
public class WatermarkFilterInfo {
    /**
     * Filter name
     */
    private String mInfo = "";

    public WatermarkFilterInfo() {
    }

    /**
     * Stores the name as given; a null is kept.
     */
    public WatermarkFilterInfo(String info) {
        this.mInfo = info;
    }

    public String getInfo() {
        return this.mInfo;
    }

    public void setInfo(String info) {
        this.mInfo = info;
    }

    @NonNull
    public final WatermarkFilterInfo copy(String info) {
        return new WatermarkFilterInfo(info);
    }

    @NonNull
    @Override
    public String toString() {
        return "WatermarkFilterInfo(info=" + this.mInfo + ")";
    }
}
