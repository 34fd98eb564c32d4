/*
 * Runnable that calls one of four static ContentLoadingProgressBar methods on the bar, selected by
 * action.
 */
package com.oplus.aiunit.vision;

import androidx.core.widget.ContentLoadingProgressBar;

/**
 * Runs one of the ContentLoadingProgressBar actions, chosen by action.
 */
public final class ProgressBarRunnable implements Runnable {
    public final ContentLoadingProgressBar progressBar;

    public final int action;

    public ProgressBarRunnable(final ContentLoadingProgressBar progressBar, final int action) {
        this.action = action;
        this.progressBar = progressBar;
    }

    @Override
    public final void run() {
        // Action 0 calls d, 1 calls a and 2 calls c. Any other value calls b.
        switch (action) {
            case 0:
                ContentLoadingProgressBar.d(progressBar);
                break;
            case 1:
                ContentLoadingProgressBar.a(progressBar);
                break;
            case 2:
                ContentLoadingProgressBar.c(progressBar);
                break;
            default:
                ContentLoadingProgressBar.b(progressBar);
                break;
        }
    }
}
