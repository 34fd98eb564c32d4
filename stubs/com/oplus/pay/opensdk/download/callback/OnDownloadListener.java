// Stand-in for the payment SDK's callback for the payment app's download progress.
package com.oplus.pay.opensdk.download.callback;

import java.io.File;

public interface OnDownloadListener {
    void onDownloadSuccess(File file);

    void onDownloading(long downloaded, long total);

    void onDownloadFailed(Exception e);
}
