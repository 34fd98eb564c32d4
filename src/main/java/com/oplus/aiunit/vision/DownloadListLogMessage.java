/*
 * Builds a log line for a download-file-list lookup only when invoke runs. It holds the spec, the
 * image and video flags, and the file list until then.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.cloud.DownloadSpec;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class DownloadListLogMessage implements Function0 {
    public final boolean downloadImage;
    public final boolean downloadVideo;
    public final List files;
    public final DownloadSpec downloadSpec;

    public DownloadListLogMessage(DownloadSpec downloadSpec, boolean z, boolean z2, List list) {
        this.downloadSpec = downloadSpec;
        this.downloadImage = z;
        this.downloadVideo = z2;
        this.files = list;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // count is taken from files.size() at invoke time, not at construction, and a null list
        // throws here. For example, downloadImage true, downloadVideo false and 3 files end with
        // "downloadImage=true downloadVideo=false count=3".
        return "[getDownLoadFileList] downloadSpec=" + downloadSpec + " downloadImage=" + downloadImage
                + " downloadVideo=" + downloadVideo + " count=" + files.size();
    }
}
