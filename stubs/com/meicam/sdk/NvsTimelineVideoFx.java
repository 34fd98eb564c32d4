// Stand-in for the video engine SDK's timeline effect: an effect over a time range.
package com.meicam.sdk;

public class NvsTimelineVideoFx extends NvsFx {
    private final String builtinName;
    private final String packageId;
    private long inPoint;
    private long outPoint;

    NvsTimelineVideoFx(String builtinName, String packageId, long inPoint, long duration) {
        this.builtinName = builtinName;
        this.packageId = packageId;
        this.inPoint = inPoint;
        this.outPoint = inPoint + duration;
    }

    public String getBuiltinTimelineVideoFxName() { return builtinName; }
    public String getTimelineVideoFxPackageId() { return packageId; }
    public long getInPoint() { return inPoint; }
    public long getOutPoint() { return outPoint; }
    public long changeInPoint(long newInPoint) { inPoint = Math.min(newInPoint, outPoint); return inPoint; }
    public long changeOutPoint(long newOutPoint) { outPoint = Math.max(newOutPoint, inPoint); return outPoint; }
    public void movePosition(long offset) { inPoint += offset; outPoint += offset; }
}
