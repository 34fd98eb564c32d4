// Stand-in for the cloud SDK's file size read outcome (error code 0 = read).
package com.heytap.cloudkit.libsync.io.file;

public class ReadFileSizeResult {
    public final int errorCode;
    public final long fileSize;
    public final String errorMsg;

    public ReadFileSizeResult(int errorCode, long fileSize) {
        this.errorCode = errorCode;
        this.fileSize = fileSize;
        this.errorMsg = "";
    }

    public ReadFileSizeResult(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.fileSize = 0L;
        this.errorMsg = errorMsg;
    }

    public boolean isReadSuccess() {
        return errorCode == 0;
    }
}
