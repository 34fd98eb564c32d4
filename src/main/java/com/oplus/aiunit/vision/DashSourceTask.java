/*
 * Carries a media source and a selector so that one Runnable type can run either of two static
 * calls on that source. othercase 0 calls b, and any other value calls a. The source and the
 * selector are fixed at construction.
 */
package com.oplus.aiunit.vision;

import com.oplus.tbl.exoplayer2.source.dash.DashMediaSource;

public final class DashSourceTask implements Runnable {
    public final DashMediaSource expiredDashMediaSource;
    public final int othercase;

    public DashSourceTask(DashMediaSource dashMediaSource, int othercase) {
        this.othercase = othercase;
        this.expiredDashMediaSource = dashMediaSource;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.othercase;
        DashMediaSource dashMediaSource = this.expiredDashMediaSource;
        switch (kind) {
            case 0:
                DashMediaSource.b(dashMediaSource);
                return;
            default:
                DashMediaSource.a(dashMediaSource);
                return;
        }
    }
}
