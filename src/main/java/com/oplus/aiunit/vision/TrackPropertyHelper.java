package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.tracing.track.SingleTrack;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class TrackPropertyHelper {

    private TrackPropertyHelper() {
    }
    /** Puts the value into the track under key, then saves the track. */
    public static void saveTrackProperty(Object value, SingleTrack track, String key) {
        track.putProperty(key, value);
        track.save();
    }
}
