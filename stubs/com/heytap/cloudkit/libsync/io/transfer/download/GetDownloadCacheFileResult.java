// Stand-in for the cloud SDK's download cache file lookup outcome.
package com.heytap.cloudkit.libsync.io.transfer.download;

import java.io.File;

public class GetDownloadCacheFileResult {
    public File file;
    public boolean isSuccess;
    public boolean isContinue;
    public boolean isNoSpace;
    public String errorMsg;
}
