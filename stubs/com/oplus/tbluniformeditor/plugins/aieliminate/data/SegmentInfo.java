// Stand-in for the uniform editor SDK's stored segmentation summary (what is kept between runs).
package com.oplus.tbluniformeditor.plugins.aieliminate.data;

public class SegmentInfo {
    private final SegmentationMetadata maskMetadata;
    private final boolean contentSensitive;
    private final boolean contentDoubtful;
    private final int segmentCode;
    private final int segmentSpecificCode;
    private final String segmentMsg;

    public SegmentInfo(SegmentationMetadata maskMetadata, boolean contentSensitive, boolean contentDoubtful,
                       int segmentCode, int segmentSpecificCode, String segmentMsg) {
        this.maskMetadata = maskMetadata;
        this.contentSensitive = contentSensitive;
        this.contentDoubtful = contentDoubtful;
        this.segmentCode = segmentCode;
        this.segmentSpecificCode = segmentSpecificCode;
        this.segmentMsg = segmentMsg;
    }

    public SegmentationMetadata getMaskMetadata() { return maskMetadata; }
    public boolean isContentSensitive() { return contentSensitive; }
    public boolean isContentDoubtful() { return contentDoubtful; }
    public int getSegmentCode() { return segmentCode; }
    public int getSegmentSpecificCode() { return segmentSpecificCode; }
    public String getSegmentMsg() { return segmentMsg; }
}
