/*
 * Pairs a director filter's name with its description, both empty strings by default, for use in
 * watermark text. The two values are set together through the constructor or separately through
 * setters. copy returns a new pair built only from its arguments.
 */
package com.oplus.tbluniformeditor.plugins.watermark.data;

import androidx.annotation.NonNull;

/**
 * Director filter information
 *
 */
public class WatermarkDirectorFilterInfo {
    /**
     * Director filter name
     */
    private String mDirectorFilter = "";

    /**
     * Director filter description
     */
    private String mDirectorDesc = "";

    public WatermarkDirectorFilterInfo() {
    }

    /**
     * Stores both strings as given, including null, with no check that the description belongs to
     * the filter name.
     */
    public WatermarkDirectorFilterInfo(String directorFilter, String directorDesc) {
        this.mDirectorFilter = directorFilter;
        this.mDirectorDesc = directorDesc;
    }

    public String getDirectorDesc() {
        return this.mDirectorDesc;
    }

    public String getDirectorFilter() {
        return this.mDirectorFilter;
    }

    public void setDirectorDesc(String string) {
        this.mDirectorDesc = string;
    }

    public void setDirectorFilter(String string) {
        this.mDirectorFilter = string;
    }

    @NonNull
    public final WatermarkDirectorFilterInfo copy(String directorFilter, String directorDesc) {
        return new WatermarkDirectorFilterInfo(directorFilter, directorDesc);
    }

    @NonNull
    @Override
    public String toString() {
        return "WatermarkDirectorFilterInfo("
                + "directorFilter=" + this.mDirectorFilter + ", "
                + "directorDesc=" + this.mDirectorDesc + ")";
    }
}
