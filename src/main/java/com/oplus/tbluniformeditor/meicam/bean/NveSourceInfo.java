/*
 * Bundles input and output texture ids with a matching pair of gain texture ids, three size pairs,
 * raw input bytes, face rectangles with landmark points, and a Bitmap. It only stores and returns
 * values. No field is checked against another, so callers must keep ids and sizes consistent
 * themselves.
 */
package com.oplus.tbluniformeditor.meicam.bean;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.List;

public class NveSourceInfo {

    /**
     * Texture ids start at -1 until they are set.
     */
    private int mInTexId = -1;
    private int mOutTexId = -1;
    private int mInGainTexId = -1;
    private int mOutGainTexId = -1;

    /**
     * Three separate size pairs (source, gain and Rs) all start at 0 and are set independently of
     * each other.
     */
    private int mInSrcWidth = 0;
    private int mInSrcHeight = 0;

    private int mInGainWidth = 0;
    private int mInGainHeight = 0;

    private int mInRsWidth = 0;
    private int mInRsHeight = 0;

    /**
     * Reference fields start as null, so each getter returns null until its setter is called.
     */
    private byte[] mInByteArray = null;
    private List<Rect> mFaceRectList = null;
    private List<List<PointF>> mLandmarkList = null;
    private Bitmap mBitmap = null;

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public List<Rect> getFaceRectList() {
        return mFaceRectList;
    }

    public byte[] getInByteArray() {
        return mInByteArray;
    }

    public int getInGainHeight() {
        return mInGainHeight;
    }

    public int getInGainTexId() {
        return mInGainTexId;
    }

    public int getInGainWidth() {
        return mInGainWidth;
    }

    public int getInRsHeight() {
        return mInRsHeight;
    }

    public int getInRsWidth() {
        return mInRsWidth;
    }

    public int getInSrcHeight() {
        return mInSrcHeight;
    }

    public int getInSrcWidth() {
        return mInSrcWidth;
    }

    public int getInTexId() {
        return mInTexId;
    }

    public List<List<PointF>> getLandmarkList() {
        return mLandmarkList;
    }

    public int getOutGainTexId() {
        return mOutGainTexId;
    }

    public int getOutTexId() {
        return mOutTexId;
    }

    /**
     * Keeps the caller's Bitmap reference; it is neither copied nor recycled here.
     */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setFaceRectList(List<Rect> faceRectList) {
        mFaceRectList = faceRectList;
    }

    /**
     * Stores the array itself rather than a copy, so writes to the caller's array show through
     * getInByteArray.
     */
    public void setInByteArray(byte[] inByteArray) {
        mInByteArray = inByteArray;
    }

    public void setInGainHeight(int inGainHeight) {
        mInGainHeight = inGainHeight;
    }

    public void setInGainTexId(int inGainTexId) {
        mInGainTexId = inGainTexId;
    }

    public void setInGainWidth(int inGainWidth) {
        mInGainWidth = inGainWidth;
    }

    public void setInRsHeight(int inRsHeight) {
        mInRsHeight = inRsHeight;
    }

    public void setInRsWidth(int inRsWidth) {
        mInRsWidth = inRsWidth;
    }

    public void setInSrcHeight(int inSrcHeight) {
        mInSrcHeight = inSrcHeight;
    }

    public void setInSrcWidth(int inSrcWidth) {
        mInSrcWidth = inSrcWidth;
    }

    public void setInTexId(int inTexId) {
        mInTexId = inTexId;
    }

    /**
     * Each inner list is one group of points, and the outer list is stored by reference, like the
     * face rectangle list.
     */
    public void setLandmarkList(List<List<PointF>> landmarkList) {
        mLandmarkList = landmarkList;
    }

    public void setOutGainTexId(int outGainTexId) {
        mOutGainTexId = outGainTexId;
    }

    public void setOutTexId(int outTexId) {
        mOutTexId = outTexId;
    }
}
