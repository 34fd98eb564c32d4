/*
 * Receives the result of an AsyncLoader job and, if a Bitmap arrived, starts the FilterManager's
 * filter job with it.
 */
package com.oplus.aiunit.vision;

import android.graphics.Bitmap;

import com.oplus.gallery.pictureeditorpage.app.filter.common.FilterManager;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;

public class FilterJobCallback implements AsyncLoader.JobCallback {
    public final FilterManager filterManager;

    public FilterJobCallback(FilterManager filterManager) {
        this.filterManager = filterManager;
    }

    @Override // com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader.JobCallback
    public void onDone(Object obj) {
        // A cast of null yields null, so a load that produced nothing reaches the else branch
        // instead of throwing.
        Bitmap bitmap = (Bitmap) obj;
        if (bitmap != null) {
            this.filterManager.startFilterJob(bitmap);
        } else {
            // No filter job is started; the manager is left with load state 3.
            this.filterManager.mLoadState = 3;
        }
    }
}
