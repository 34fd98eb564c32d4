// Stand-in for the uniform editor SDK's segmentation outcome: the mask result and the codes of the run.
package com.oplus.tbluniformeditor.plugins.aieliminate.data;

public class SegmentationInfo {
    private final SegmentResult segmentResult;
    private final boolean contentSensitive;
    private final boolean contentDoubtful;
    private final boolean imageSizeSupport;
    private final int code;
    private final int specificCode;
    private final String message;

    public SegmentationInfo(SegmentResult segmentResult, boolean contentSensitive, boolean contentDoubtful,
                            boolean imageSizeSupport, int code, int specificCode, String message) {
        this.segmentResult = segmentResult;
        this.contentSensitive = contentSensitive;
        this.contentDoubtful = contentDoubtful;
        this.imageSizeSupport = imageSizeSupport;
        this.code = code;
        this.specificCode = specificCode;
        this.message = message;
    }

    public SegmentResult getSegmentResult() { return segmentResult; }
    public boolean isContentSensitive() { return contentSensitive; }
    public boolean isContentDoubtful() { return contentDoubtful; }
    public boolean isImageSizeSupport() { return imageSizeSupport; }
    public int getCode() { return code; }
    public int getSpecificCode() { return specificCode; }
    public String getMessage() { return message; }

    /** A usable result: one came back, with code 0. */
    public boolean isSuccess() { return segmentResult != null && code == 0; }
}
