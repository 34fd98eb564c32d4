// Stand-in for the cloud SDK's request body progress callback.
package com.heytap.cloudkit.libcommon.netrequest.bean;

public interface ProgressHandler {
    void onProgress(long current, long total);
}
