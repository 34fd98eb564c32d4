/*
 * Builds, only when invoked, a log line for a download-file-list request. The line shows the
 * download spec and whether images and videos are wanted.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.cloud.DownloadSpec;
import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncFileUtils;

import kotlin.jvm.functions.Function0;

public final class DownloadFileListLogger implements Function0 {
    public final boolean downloadImage;
    public final boolean downloadVideo;
    public final DownloadSpec spec;

    /**
     * All three values are captured here and printed as they were at construction.
     */
    public DownloadFileListLogger(DownloadSpec downloadSpec, boolean downloadImage, boolean downloadVideo) {
        this.spec = downloadSpec;
        this.downloadImage = downloadImage;
        this.downloadVideo = downloadVideo;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        DownloadSpec downloadSpec = this.spec;
        boolean image = this.downloadImage;
        boolean video = this.downloadVideo;
        int pageSize = CloudSyncFileUtils.DOWNLOAD_FILE_PAGE_SIZE_20;
        // The spec is joined through its toString, and a null spec prints as "null".
        return "[getDownLoadFileList] downloadSpec=" + downloadSpec + " downloadImage=" + image + " downloadVideo=" + video;
    }
}
