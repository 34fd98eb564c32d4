/*
 * Runnable that delivers a loaded collage solution to the load task's listener, so the completion
 * callback can be posted to another thread rather than called inline.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.collagepage.cobox.dataset.CollageSolution;
import com.oplus.gallery.collagepage.cobox.dataset.loader.CollageSolutionLoadTask;

public class CollageSolutionLoadNotifier implements Runnable {
    public final CollageSolutionLoadTask loader;
    public final CollageSolution solution;

    public CollageSolutionLoadNotifier(CollageSolutionLoadTask collageSolutionLoadTask, CollageSolution collageSolution) {
        this.loader = collageSolutionLoadTask;
        this.solution = collageSolution;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The listener field is read when run executes, not at construction, so a listener that is
        // null at that moment causes a NullPointerException.
        this.loader.listener.onCollageSolutionLoadCompleted(this.solution);
    }
}
