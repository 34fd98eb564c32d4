/*
 * Runs the scan sync manager's doMemoryCheckAndKill on whichever thread executes this runnable.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.framework.abilities.scan.manager.GalleryScanSyncTaskManager;

public final class ScanSyncTaskRunnable implements Runnable {
    public final int caseId;
    public final GalleryScanSyncTaskManager manager;

    public ScanSyncTaskRunnable(GalleryScanSyncTaskManager galleryScanSyncTaskManager, int i) {
        this.caseId = i;
        this.manager = galleryScanSyncTaskManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // There is only a default branch, so every caseId triggers the same memory check.
        switch (this.caseId) {
            default:
                this.manager.doMemoryCheckAndKill();
                return;
        }
    }
}
