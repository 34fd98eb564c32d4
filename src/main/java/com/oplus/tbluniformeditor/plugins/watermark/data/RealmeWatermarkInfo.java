/*
 * Groups three optional pieces of watermark styling: filter info, colour info and director-filter
 * info. Each stays null until set through the constructor, copy or a setter, so every getter on a
 * default instance returns null and readers must handle that.
 */
package com.oplus.tbluniformeditor.plugins.watermark.data;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogTextBuilderUtils;

public class RealmeWatermarkInfo {
    private WatermarkFilterInfo mFilter = null;
    private WatermarkColorInfo mColorInfo = null;
    private WatermarkDirectorFilterInfo mDirectorFilterInfo = null;

    public RealmeWatermarkInfo() {
    }

    /**
     * Declared final so subclasses cannot override it. It builds the result from the arguments
     * only, ignoring this instance's fields.
     */
    @NonNull
    public final RealmeWatermarkInfo copy(
            WatermarkFilterInfo filter,
            WatermarkColorInfo colorInfo,
            WatermarkDirectorFilterInfo directorFilterInfo) {
        return new RealmeWatermarkInfo(filter, colorInfo, directorFilterInfo);
    }

    public WatermarkColorInfo getColorInfo() {
        return mColorInfo;
    }

    public WatermarkDirectorFilterInfo getDirectorFilterInfo() {
        return mDirectorFilterInfo;
    }

    public WatermarkFilterInfo getFilter() {
        return mFilter;
    }

    public void setColorInfo(WatermarkColorInfo colorInfo) {
        mColorInfo = colorInfo;
    }

    public void setDirectorFilterInfo(WatermarkDirectorFilterInfo directorFilterInfo) {
        mDirectorFilterInfo = directorFilterInfo;
    }

    public void setFilter(WatermarkFilterInfo filter) {
        mFilter = filter;
    }

    @NonNull
    @Override
    public String toString() {
        // Lists all three fields in declaration order.
        return LogTextBuilderUtils.newLogBuilder("RealmeWatermarkInfo(mFilter=").append(mFilter)
                .append(", mColorInfo=").append(mColorInfo)
                .append(", mDirectorFilterInfo=").append(mDirectorFilterInfo)
                .append(")")
                .toString();
    }

    /**
     * Any argument may be null; each is stored without checks.
     */
    public RealmeWatermarkInfo(
            WatermarkFilterInfo filter,
            WatermarkColorInfo colorInfo,
            WatermarkDirectorFilterInfo directorFilterInfo) {
        mFilter = filter;
        mColorInfo = colorInfo;
        mDirectorFilterInfo = directorFilterInfo;
    }
}
