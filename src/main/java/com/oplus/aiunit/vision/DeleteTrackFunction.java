/*
 * Fills a SingleTrack with two counts captured at construction and saves it; the variant chooses
 * the property names and the value types.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.tracing.track.SingleTrack;
import com.oplus.gallery.foundation.util.debug.GLog;

import kotlin.jvm.functions.Function1;

public final class DeleteTrackFunction implements Function1 {
    public final int variant;
    public final int deleteCount;
    public final int onlyFileCount;

    public DeleteTrackFunction(int deleteCount, int onlyFileCount, int variant) {
        this.variant = variant;
        this.deleteCount = deleteCount;
        this.onlyFileCount = onlyFileCount;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Variant 0 selects the delete and file-only counts; any other value selects the media
        // store failure counts.
        switch (this.variant) {
            case 0: {
                int deleteCount = this.deleteCount;
                int onlyFileCount = this.onlyFileCount;
                SingleTrack track = (SingleTrack) obj;
                // Counts are stored as strings here, unlike the default branch, which passes ints.
                track.putProperty("delete_count", String.valueOf(deleteCount));
                track.putProperty("only_file_count", String.valueOf(onlyFileCount));
                track.save();
                return null;
            }
            default: {
                // In this branch the two fields carry the failed image and video counts, not what
                // their names say.
                int imageCount = this.deleteCount;
                int videoCount = this.onlyFileCount;
                SingleTrack track = (SingleTrack) obj;
                track.putProperty("media_store_delete_failed_image_count", imageCount);
                track.putProperty("media_store_delete_failed_video_count", videoCount);
                // The third property is the sum; for 3 images and 2 videos it is 5.
                track.putProperty("media_store_delete_failed_count", imageCount + videoCount);
                track.save();
                GLog.d("TrackDeleteExceptionHelper", "onDeleteRecycleByMediaStoreFailedCount, imageCount = " + imageCount + ",videoCount = " + videoCount);
                return null;
            }
        }
    }
}
