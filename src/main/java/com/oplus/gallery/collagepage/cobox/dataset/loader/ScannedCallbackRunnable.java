/*
 * Pairs a scan task with one scanned solution so that onCollageSolutionScanned can be invoked
 * later as a Runnable.
 */
package com.oplus.gallery.collagepage.cobox.dataset.loader;

import com.oplus.gallery.collagepage.cobox.dataset.CollageSolution;

public class ScannedCallbackRunnable implements Runnable {
    public final CollageSolution solution;
    public final CollageSolutionScanTask task;

    public ScannedCallbackRunnable(CollageSolutionScanTask task, CollageSolution solution) {
        this.task = task;
        this.solution = solution;
    }

    @Override
    public void run() {
        // The listener is read at run time, not at construction, and must be non-null then.
        this.task.listener.onCollageSolutionScanned(this.solution);
    }
}
