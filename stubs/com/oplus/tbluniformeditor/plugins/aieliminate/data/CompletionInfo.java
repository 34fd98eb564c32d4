// Stand-in for the uniform editor SDK's eliminate completion record: the completed image and the codes of the run.
package com.oplus.tbluniformeditor.plugins.aieliminate.data;

import android.graphics.Bitmap;

public class CompletionInfo {
    private final Bitmap completeImage;
    private final int code;
    private final int specificCode;
    private final String message;

    public CompletionInfo(Bitmap completeImage, int code, int specificCode, String message) {
        this.completeImage = completeImage;
        this.code = code;
        this.specificCode = specificCode;
        this.message = message;
    }

    public Bitmap getCompleteImage() { return completeImage; }
    public int getCode() { return code; }
    public int getSpecificCode() { return specificCode; }
    public String getMessage() { return message; }
}
