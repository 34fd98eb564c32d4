/*
 * Background job that saves one tracking record per file path under the given track name. Each
 * record carries the total count, its zero-based index and the path, plus the sdcard flag when
 * reportSdcard is true.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.tracing.Tracker;
import com.oplus.gallery.foundation.tracing.template.DcsSingleTrackTemplate;
import com.oplus.gallery.foundation.tracing.track.SingleTrack;
import com.oplus.gallery.standard_lib.thread.ThreadPool;

import java.util.List;

public final class TrackSaveJob implements ThreadPool.Job {
    public final List filePaths;
    public final boolean onSdcard;
    public final boolean reportSdcard;
    public final String trackName;

    public TrackSaveJob(List filePaths, boolean onSdcard, String trackName, boolean reportSdcard) {
        this.filePaths = filePaths;
        this.onSdcard = onSdcard;
        this.trackName = trackName;
        this.reportSdcard = reportSdcard;
    }

    @Override // com.oplus.gallery.standard_lib.thread.ThreadPool.Job
    public final Object run(ThreadPool.JobContext jobContext) {
        List list = this.filePaths;
        boolean isOnSdcard = this.onSdcard;
        String str = this.trackName;
        boolean shouldReportSdcard = this.reportSdcard;
        // The count string and the sdcard string are built once and shared by every record. Three
        // paths give records with current values 0, 1 and 2, each with total_count 3; an empty
        // list saves nothing.
        int size = list.size();
        String totalCount = String.valueOf(size);
        String sdcardValue = String.valueOf(isOnSdcard);
        for (int i = 0; i < size; i++) {
            SingleTrack track = Tracker.trackStore.createSingleTrack(str, "2006010", new DcsSingleTrackTemplate(), false, null);
            track.putProperty("total_count", totalCount);
            track.putProperty("current", String.valueOf(i));
            track.putProperty("file_path", list.get(i));
            if (shouldReportSdcard) {
                track.putProperty("is_sdcard", sdcardValue);
            }
            track.save();
        }
        // Returns null; the only result of the job is the saved tracks.
        return null;
    }
}
