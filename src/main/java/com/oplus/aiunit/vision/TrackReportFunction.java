/*
 * Fills a tracking event with the image count, video count, cost time and current device
 * temperature, then saves it. The three numbers are fixed at construction; the temperature is read
 * each time invoke runs.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.tracing.track.SingleTrack;
import com.oplus.gallery.foundation.util.systemcore.TemperatureUtil;

import kotlin.jvm.functions.Function1;

public final class TrackReportFunction implements Function1 {
    public final int imageCount;
    public final int videoCount;
    public final long costTime;

    public TrackReportFunction(int imageCount, int videoCount, long costTime) {
        this.imageCount = imageCount;
        this.videoCount = videoCount;
        this.costTime = costTime;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a SingleTrack or the cast throws; the result is always null.
        SingleTrack track = (SingleTrack) obj;
        track.putProperty("image_count", String.valueOf(this.imageCount));
        track.putProperty("video_count", String.valueOf(this.videoCount));
        track.putProperty("cost_time", String.valueOf(this.costTime));
        track.putProperty("temperature", String.valueOf(TemperatureUtil.getCurrentTemperature()));
        track.save();
        return null;
    }
}
