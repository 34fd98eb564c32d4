/*
 * Wraps an optional SDK timeline video effect so that in-point changes, out-point changes and
 * repositioning of the base effect are forwarded to it. Each forwarding method does nothing while
 * no SDK effect has been attached through the setter.
 */
package com.oplus.gallery.videoeditorpage.engine.meicam;

import com.meicam.sdk.NvsTimelineVideoFx;
import com.oplus.gallery.videoeditorpage.engine.BaseVideoTimelineEffect;

import org.jetbrains.annotations.Nullable;

public class MeicamTimelineEffect extends BaseVideoTimelineEffect {
    /**
     * Set only through the setter and may stay null; marked transient, so default Java
     * serialization leaves it out.
     */
    @Nullable
    public transient NvsTimelineVideoFx nvsTimelineVideoFx;

    public MeicamTimelineEffect() {
        // Empty name and type 0.
        super("", 0);
    }

    public MeicamTimelineEffect(@Nullable String name, int type) {
        super(name, type);
    }

    @Override
    public void changeInPoint(final long timestampMs) {
        if (nvsTimelineVideoFx != null) {
            nvsTimelineVideoFx.changeInPoint(timestampMs);
        }
    }

    @Override
    public void changeOutPoint(final long timestampMs) {
        if (nvsTimelineVideoFx != null) {
            nvsTimelineVideoFx.changeOutPoint(timestampMs);
        }
    }

    @Nullable
    public final NvsTimelineVideoFx getNvsTimelineVideoFx() {
        return nvsTimelineVideoFx;
    }

    @Override
    public void reAlignVideoSticker(final long position) {
        if (nvsTimelineVideoFx == null) {
            return;
        }
        // Offset from the current in point to the target position, so movePosition shifts the
        // whole effect and keeps its length; for example, in point 2000 and position 5000 give
        // offset 3000.
        long offset = position - nvsTimelineVideoFx.getInPoint();
        if (nvsTimelineVideoFx != null) {
            nvsTimelineVideoFx.movePosition(offset);
        }
    }

    public final void setNvsTimelineVideoFx(@Nullable NvsTimelineVideoFx nvsTimelineVideoFx) {
        this.nvsTimelineVideoFx = nvsTimelineVideoFx;
    }
}
