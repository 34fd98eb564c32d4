/*
 * Copies the values of one split calculation and formats them into a single debug line. The string
 * is rebuilt on each call to get, so a logger that never calls it pays only for the field copies.
 */
package com.oplus.aiunit.vision;

import java.util.function.Supplier;

/**
 * Debug line of WatermarkHelper.createSplitString: the first cut, the values it came from and the
 * corrected cut. Built only when the line is printed.
 */
public final class SplitLogRecord implements Supplier<String> {
    public final String splitResult;
    public final String addSign;
    public final int fixSignOffset;
    public final int calculateSplitWidth;
    public final int splitIndex;
    public final int splitWidth;
    public final int adjustTextSize;
    public final String originStringAfterFix;

    /**
     * Each argument is stored as given with no checks; a null string prints as "null".
     */
    public SplitLogRecord(String splitResult, String addSign, int fixSignOffset, int calculateSplitWidth,
            int splitIndex, int splitWidth, int adjustTextSize, String originStringAfterFix) {
        this.splitResult = splitResult;
        this.addSign = addSign;
        this.fixSignOffset = fixSignOffset;
        this.calculateSplitWidth = calculateSplitWidth;
        this.splitIndex = splitIndex;
        this.splitWidth = splitWidth;
        this.adjustTextSize = adjustTextSize;
        this.originStringAfterFix = originStringAfterFix;
    }

    @Override
    public String get() {
        // Fields appear as name=value in declaration order, separated by ", ". For example,
        // splitIndex 5 and splitWidth 120 give "..., splitIndex=5, splitWidth=120, ...".
        return "createSplitString splitResult=" + splitResult + ", addSign=" + addSign
                + ", fixSignOffset=" + fixSignOffset + ", calculateSplitWidth=" + calculateSplitWidth
                + ", splitIndex=" + splitIndex + ", splitWidth=" + splitWidth
                + ", adjustTextSize=" + adjustTextSize + ", originStringAfterFix=" + originStringAfterFix;
    }
}
