/*
 * Holds a list of point lists for Gson, which reads and writes it under the JSON key
 * maskContourPointList. The constructor and setter store the given list reference directly.
 */
package com.oplus.tbluniformeditor.plugins.aieliminate.data;

import android.graphics.Point;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContourPoints {
    @SerializedName("maskContourPointList")
    private List<List<Point>> mMaskContourPointList;

    public ContourPoints(List<List<Point>> contourPointList) {
        mMaskContourPointList = contourPointList;
    }

    public List<List<Point>> getMaskContourPointList() {
        return mMaskContourPointList;
    }

    public void setMaskContourPointList(List<List<Point>> maskContourPointList) {
        mMaskContourPointList = maskContourPointList;
    }
}
