/*
 * A Runnable that passes the stored scan view to one of three static helpers on
 * COUIFullscreenScanView. actionId 0 calls b, 1 calls a, and any other value calls c.
 */
package com.oplus.aiunit.vision;

import com.garberex.appcompat.scanview.COUIFullscreenScanView;

public final class ScanViewRunnable implements Runnable {
    public final int actionId;
    public final COUIFullscreenScanView scanView;

    public ScanViewRunnable(COUIFullscreenScanView cOUIFullscreenScanView, int actionId) {
        this.actionId = actionId;
        this.scanView = cOUIFullscreenScanView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The id is fixed at construction, so each posted instance repeats the same call every
        // time it runs.
        switch (this.actionId) {
            case 0:
                COUIFullscreenScanView.b(this.scanView);
                break;
            case 1:
                COUIFullscreenScanView.a(this.scanView);
                break;
            default:
                COUIFullscreenScanView.c(this.scanView);
                break;
        }
    }
}
