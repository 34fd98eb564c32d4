package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.tracing.track.SingleTrack;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class SingleTrackUtils {

    private SingleTrackUtils() {
    }
    /** Puts the value into the track under key, then saves the track. */
    public static void setPropertyWithJoiner(Object value, SingleTrack track, String key) {
        track.putProperty(key, value);
        track.save();
    }
}
