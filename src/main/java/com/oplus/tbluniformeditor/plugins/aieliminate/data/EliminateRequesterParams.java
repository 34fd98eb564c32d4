/*
 * Bundles the inputs for one elimination request: source and text bitmaps, path, segmentation and
 * passerby data, two mode flags and an extract size. Every field is final, is set once in the
 * constructor and is exposed only through a getter. The objects the fields point to can still be
 * changed by whoever else holds them.
 */
package com.oplus.tbluniformeditor.plugins.aieliminate.data;

import android.graphics.Bitmap;

public class EliminateRequesterParams {
    private final Bitmap mBitmap;
    private final EliminatePath mPath;
    private final SegmentationInfo mSegmentationInfo;
    private final Bitmap mTextBitmap;
    private final PasserbyInfo mPasserbyInfo;
    private final boolean mIsEliminateAllPasserby;
    private final boolean mIsInteractiveSegmentationSupport;
    /**
     * Only stored and returned here. Its meaning comes from whatever reads getExtractSize.
     */
    private final int mExtractSize;

    /**
     * Stores each argument as given, with no null checks or validation. The source and text
     * bitmaps are both Bitmap parameters, so swapping them at a call site still compiles.
     */
    public EliminateRequesterParams(
            Bitmap bitmap,
            EliminatePath path,
            SegmentationInfo segmentationInfo,
            Bitmap textBitmap,
            PasserbyInfo passerbyInfo,
            boolean isEliminateAllPasserby,
            boolean isInteractiveSegmentationSupport,
            int extractSize) {
        mBitmap = bitmap;
        mPath = path;
        mSegmentationInfo = segmentationInfo;
        mTextBitmap = textBitmap;
        mPasserbyInfo = passerbyInfo;
        mIsEliminateAllPasserby = isEliminateAllPasserby;
        mIsInteractiveSegmentationSupport = isInteractiveSegmentationSupport;
        mExtractSize = extractSize;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public int getExtractSize() {
        return mExtractSize;
    }

    public PasserbyInfo getPasserbyInfo() {
        return mPasserbyInfo;
    }

    public EliminatePath getPath() {
        return mPath;
    }

    public SegmentationInfo getSegmentationInfo() {
        return mSegmentationInfo;
    }

    public Bitmap getTextBitmap() {
        return mTextBitmap;
    }

    public boolean isEliminateAllPasserby() {
        return mIsEliminateAllPasserby;
    }

    public boolean isInteractiveSegmentationSupport() {
        return mIsInteractiveSegmentationSupport;
    }
}
