// Stand-in for the uniform editor SDK's segmentation progress report.
package com.oplus.tbluniformeditor.plugins.aieliminate.data;

import com.oplus.tbluniformeditor.plugins.aieliminate.engine.IExecuteRequester;

public class SegmentStatus {
    private final SegmentState segmentState;
    private final IExecuteRequester requester;
    private final SegmentationInfo segmentationInfo;
    private final int progress;

    public SegmentStatus(SegmentState segmentState, IExecuteRequester requester, SegmentationInfo segmentationInfo, int progress) {
        this.segmentState = segmentState;
        this.requester = requester;
        this.segmentationInfo = segmentationInfo;
        this.progress = progress;
    }

    public SegmentState getSegmentState() { return segmentState; }
    public IExecuteRequester getRequester() { return requester; }
    public SegmentationInfo getSegmentationInfo() { return segmentationInfo; }
    public int getProgress() { return progress; }
}
