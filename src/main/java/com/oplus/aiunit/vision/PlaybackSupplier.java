/*
 * A Guava Supplier with two shared instances for ExoPlayer analytics: one yields event sets, the
 * other a value from DefaultPlaybackSessionManager.
 */
package com.oplus.aiunit.vision;

import com.google.common.base.Supplier;
import com.oplus.tbl.exoplayer2.analytics.AnalyticsListener;
import com.oplus.tbl.exoplayer2.analytics.DefaultPlaybackSessionManager;

public final class PlaybackSupplier implements Supplier {
    public static final PlaybackSupplier EVENTS_SUPPLIER = new PlaybackSupplier(0);
    public static final PlaybackSupplier SESSION_SUPPLIER = new PlaybackSupplier(1);
    public final int kind; // 0 supplies analytics events, 1 delegates to DefaultPlaybackSessionManager.

    public PlaybackSupplier(int kind) {
        this.kind = kind;
    }

    @Override // com.google.common.base.Supplier
    public final Object get() {
        // Kind 0 builds a fresh AnalyticsListener.Events on each get; any other kind returns
        // whatever DefaultPlaybackSessionManager.a() gives.
        switch (this.kind) {
            case 0:
                return new AnalyticsListener.Events();
            default:
                return DefaultPlaybackSessionManager.a();
        }
    }
}
