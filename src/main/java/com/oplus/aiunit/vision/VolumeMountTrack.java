/*
 * Track callback that records a storage volume's mount state and name as properties on a
 * SingleTrack and then saves the track.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.tracing.track.SingleTrack;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@SuppressWarnings("checkstyle:MissingJavadocType")
public final class VolumeMountTrack implements Function1<SingleTrack, Unit> {
    public final int mountState;

    public final String volumeName;

    public VolumeMountTrack(final int mountState, final String volumeName) {
        this.mountState = mountState;
        this.volumeName = volumeName;
    }

    @Override
    public final Unit invoke(final SingleTrack track) {
        // The int mount state is stored as its decimal string, for example 1 becomes "1".
        track.putProperty("mounted", String.valueOf(mountState));
        track.putProperty("volume_name", volumeName);
        // Save is called only after both properties are set, so the saved record holds both.
        track.save();
        // Returns null rather than Unit.INSTANCE.
        return null;
    }
}
