// Stand-in for the uniform editor SDK's eliminate request options.
package com.oplus.tbluniformeditor.plugins.aieliminate.data;

import android.graphics.Bitmap;

public class EliminateOptions {
    private final SegmentationInfo segmentationInfo;
    private final Bitmap textBitmap;
    private final EliminatePath eliminatePath;
    private final PasserbyInfo passerbyInfo;
    private final boolean eliminateAllPasserby;
    private final boolean interactiveSegmentationSupport;
    private final int extractSize;

    public EliminateOptions(SegmentationInfo segmentationInfo, Bitmap textBitmap, EliminatePath eliminatePath,
                            PasserbyInfo passerbyInfo, boolean eliminateAllPasserby,
                            boolean interactiveSegmentationSupport, int extractSize) {
        this.segmentationInfo = segmentationInfo;
        this.textBitmap = textBitmap;
        this.eliminatePath = eliminatePath;
        this.passerbyInfo = passerbyInfo;
        this.eliminateAllPasserby = eliminateAllPasserby;
        this.interactiveSegmentationSupport = interactiveSegmentationSupport;
        this.extractSize = extractSize;
    }

    public SegmentationInfo getSegmentationInfo() { return segmentationInfo; }
    public Bitmap getTextBitmap() { return textBitmap; }
    public EliminatePath getEliminatePath() { return eliminatePath; }
    public PasserbyInfo getPasserbyInfo() { return passerbyInfo; }
    public boolean isEliminateAllPasserby() { return eliminateAllPasserby; }
    public boolean isInteractiveSegmentationSupport() { return interactiveSegmentationSupport; }
    public int getExtractSize() { return extractSize; }
}
