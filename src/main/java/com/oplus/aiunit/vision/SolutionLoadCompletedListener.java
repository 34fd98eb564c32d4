/*
 * Refreshes a collage menu panel's solution lists when a collage loader task completes. For a
 * solution scan task, it reads the shared solution set from CollageDataManager and picks the
 * template, joint and poster solutions that fit the fragment's current image count. It wraps each
 * list through the fragment and stores the results back on the fragment's fields.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.collagepage.CollageMenuPanelFragment;
import com.oplus.gallery.collagepage.cobox.dataset.CollageDataManager;
import com.oplus.gallery.collagepage.cobox.dataset.CollageSolution;
import com.oplus.gallery.collagepage.cobox.dataset.CollageSolutionSet;
import com.oplus.gallery.collagepage.cobox.dataset.loader.CollageAsyncLoader;
import com.oplus.gallery.collagepage.cobox.dataset.loader.CollageSolutionScanTask;

public final class SolutionLoadCompletedListener implements CollageAsyncLoader.Task.OnTaskCompletedListener {

    public final /* synthetic */ CollageMenuPanelFragment fragment;

    public SolutionLoadCompletedListener(CollageMenuPanelFragment collageMenuPanelFragment) {
        this.fragment = collageMenuPanelFragment;
    }

    @Override // com.oplus.gallery.collagepage.cobox.dataset.loader.CollageAsyncLoader.Task.OnTaskCompletedListener
    public final void onTaskCompleted(CollageAsyncLoader.Task task) {
        CollageMenuPanelFragment collageMenuPanelFragment = this.fragment;
        int defaultPosition = CollageMenuPanelFragment.DEFAULT_POSITION;
        // Tasks of any other class leave the fragment untouched.
        if (task instanceof CollageSolutionScanTask) {
            CollageSolutionSet<CollageSolution> solutionSet = CollageDataManager.getInstance().getSolutionSet();
            collageMenuPanelFragment.mTemplateSolutions = collageMenuPanelFragment.wrapSolutions(solutionSet.getTemplateSolutions(collageMenuPanelFragment.mImageCount));
            collageMenuPanelFragment.mJointSolutions = collageMenuPanelFragment.wrapSolutions(solutionSet.getJointSolutions(collageMenuPanelFragment.mImageCount));
            collageMenuPanelFragment.mPosterSolutions = collageMenuPanelFragment.wrapSolutions(solutionSet.getPosterSolutions(collageMenuPanelFragment.mImageCount));
            // Follow-up work is posted to the fragment's handler only while mCurrentTab is still
            // -1. The three lists are assigned first, so the posted runnable runs after they are
            // in place, on the handler's looper rather than inside this callback.
            if (collageMenuPanelFragment.mCurrentTab == -1) {
                collageMenuPanelFragment.mHandler.post(new DispatchRunnable(collageMenuPanelFragment, 6));
            }
        }
    }
}
