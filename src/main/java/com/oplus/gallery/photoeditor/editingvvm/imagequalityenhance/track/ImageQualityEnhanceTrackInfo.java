/*
 * Mutable holder of tracking values for one enhance run: strategy id, enter type, a count, start
 * time, cost time and image size. The fields are public and also have matching getters and
 * setters, so both access paths read and write the same storage. Nothing here computes costTime
 * from startTime; callers set each value themselves.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.track;

public final class ImageQualityEnhanceTrackInfo {
    /**
     * Starts at -1, unlike the other fields, which take Java's zero default.
     */
    public int strategyID = -1;

    public int enterType;

    public int cnt;

    public long startTime;

    public long costTime;

    /**
     * A single long covering width and height together. The setter stores the value exactly as
     * given.
     */
    public long imageWidthHeight;

    public final int getEnterType() {
        return enterType;
    }

    public final void setEnterType(int enterType) {
        this.enterType = enterType;
    }

    public final int getStrategyID() {
        return strategyID;
    }

    public final void setStrategyID(int strategyID) {
        this.strategyID = strategyID;
    }

    public final long getCostTime() {
        return costTime;
    }

    public final void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public final long getImageWidthHeight() {
        return imageWidthHeight;
    }

    public final void setImageWidthHeight(long imageWidthHeight) {
        this.imageWidthHeight = imageWidthHeight;
    }

    public final int getCnt() {
        return cnt;
    }

    public final void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
