/*
 * Supplies a DRM session manager for each media item by passing the stored manager and the item to
 * a static helper of a media source factory. Type 0 uses the DASH source factory; any other code
 * uses the SmoothStreaming one. The choice is fixed for the instance's lifetime.
 */
package com.oplus.aiunit.vision;

import com.oplus.tbl.exoplayer2.MediaItem;
import com.oplus.tbl.exoplayer2.drm.DrmSessionManager;
import com.oplus.tbl.exoplayer2.drm.DrmSessionManagerProvider;
import com.oplus.tbl.exoplayer2.source.dash.DashMediaSource;
import com.oplus.tbl.exoplayer2.source.smoothstreaming.SsMediaSource;

public final class DrmSessionManagerFactory implements DrmSessionManagerProvider {

    public final int type;

    public final DrmSessionManager drmSessionManager;

    public DrmSessionManagerFactory(DrmSessionManager drmSessionManager, int type) {
        this.type = type;
        this.drmSessionManager = drmSessionManager;
    }

    @Override
    public final DrmSessionManager get(MediaItem mediaItem) {
        switch (this.type) {
            case 0:
                return DashMediaSource.Factory.a(this.drmSessionManager, mediaItem);
            default:
                return SsMediaSource.Factory.a(this.drmSessionManager, mediaItem);
        }
    }
}
