/*
 * Describes one segmented layer with a fixed area, mask flag and tag. A mask flag of 0 marks the
 * background. The three is-methods classify the layer by a case-sensitive prefix of its tag.
 */
package com.oplus.tbluniformeditor.plugins.aieliminate.data;

public class SegmentationLayer {
    private final int mMaskArea;
    private final int mMaskFlag;
    private final String mTag;

    public SegmentationLayer(int maskArea, int maskFlag, String tag) {
        mMaskArea = maskArea;
        mMaskFlag = maskFlag;
        mTag = tag;
    }

    public int getMaskArea() {
        return mMaskArea;
    }

    public int getMaskFlag() {
        return mMaskFlag;
    }

    public String getTag() {
        return mTag;
    }

    public boolean isBackground() {
        return mMaskFlag == 0;
    }

    public boolean isOutdoor() {
        return mTag.startsWith("sky");
    }

    public boolean isPasserby() {
        return mTag.startsWith("passerby");
    }

    public boolean isPerson() {
        return mTag.startsWith("person");
    }
}
