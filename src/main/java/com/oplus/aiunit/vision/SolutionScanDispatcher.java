/*
 * Forwards scan results from one scan task to many listeners. The task reports to this single
 * listener, and it passes each solution on to the list held by the shared task manager.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.collagepage.cobox.dataset.CollageSolution;
import com.oplus.gallery.collagepage.cobox.dataset.loader.CollageAsyncTaskManager;
import com.oplus.gallery.collagepage.cobox.dataset.loader.CollageSolutionScanTask;

/**
 * Hands each solution that the scan task finds to the scan listeners registered on the manager.
 */
public class SolutionScanDispatcher implements CollageSolutionScanTask.OnCollageSolutionScanListener {
    public final CollageAsyncTaskManager taskManager;

    public SolutionScanDispatcher(CollageAsyncTaskManager manager) {
        this.taskManager = manager;
    }

    @Override
    public void onCollageSolutionScanned(CollageSolution solution) {
        // The manager's list is read on every call, so it reflects the list's current contents at
        // that moment. Listeners run in list order, and one that throws stops the rest.
        for (CollageSolutionScanTask.OnCollageSolutionScanListener listener : taskManager.scanListeners) {
            listener.onCollageSolutionScanned(solution);
        }
    }
}
