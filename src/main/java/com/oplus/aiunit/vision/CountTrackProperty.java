/*
 * Writes a count onto a tracking record: invoke takes a SingleTrack, stores the count under the
 * "count" property as a decimal string and saves the track.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.tracing.track.SingleTrack;

import kotlin.jvm.functions.Function1;

public final class CountTrackProperty implements Function1 {
    public final int count;
    public final int kind;

    public CountTrackProperty(int count, int kind) {
        this.kind = kind;
        this.count = count;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Both branches do the same work, so any kind value gives the same result; a count of 12
        // is stored as "12", and invoke always returns null.
        switch (this.kind) {
            case 0: {
                int trackCount = this.count;
                SingleTrack singleTrack = (SingleTrack) obj;
                singleTrack.putProperty("count", String.valueOf(trackCount));
                singleTrack.save();
                return null;
            }
            default: {
                int trackCount = this.count;
                SingleTrack singleTrack = (SingleTrack) obj;
                singleTrack.putProperty("count", String.valueOf(trackCount));
                singleTrack.save();
                return null;
            }
        }
    }
}
