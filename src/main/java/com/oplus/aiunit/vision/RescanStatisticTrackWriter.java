/*
 * Kotlin function that fills a SingleTrack from a rescan statistic record, saves it and returns
 * null as its Unit-style result. The mode chooses between a trigger-time record and an anchor
 * comparison record. Each branch sets its properties before calling save.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.tracing.track.SingleTrack;
import com.oplus.gallery.framework.abilities.mediadbsync.MediaSyncActionStatistic;

import kotlin.jvm.functions.Function1;

public final class RescanStatisticTrackWriter implements Function1 {
    // 0 writes the trigger time, any other value writes the anchor details
    public final int mode;
    public final MediaSyncActionStatistic.RescanStatisticData data;

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0: {
                SingleTrack track = (SingleTrack) obj;
                // Only the trigger time is written here; the anchor and current fields are not
                // added to this track.
                track.putProperty("trigger_time", this.data.triggerTime);
                track.save();
                return null;
            }
            default: {
                SingleTrack track = (SingleTrack) obj;
                track.putProperty("anchor_date_added", this.data.anchorDateAdded);
                // anchorCount is turned into a string here while the other values are passed
                // unchanged, so putProperty receives it as text.
                track.putProperty("anchor_count", String.valueOf(this.data.anchorCount));
                track.putProperty("current_min_date_added", this.data.currentMinDateAdded);
                track.putProperty("current_count", this.data.currentCount);
                track.save();
                return null;
            }
        }
    }

    public RescanStatisticTrackWriter(MediaSyncActionStatistic.RescanStatisticData rescanStatisticData, int i) {
        this.mode = i;
        this.data = rescanStatisticData;
    }
}
