/*
 * Holds a filter name and an integer master type as a plain mutable bean; both start unset (null
 * and 0), and each setter just overwrites its field.
 */
package com.oplus.tbluniformeditor.ipu.bean;

public class IpuExtraInfo {
    private String mFilterName;
    private int mMasterType;

    public String getFilterName() {
        return mFilterName;
    }

    public int getMasterType() {
        return mMasterType;
    }

    public void setFilterName(String filterName) {
        mFilterName = filterName;
    }

    public void setMasterType(int masterType) {
        mMasterType = masterType;
    }
}
