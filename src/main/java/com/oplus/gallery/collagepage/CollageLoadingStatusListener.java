/*
 * Links the async loader's status events to the activity's loading dialog. Only the whole-load
 * start and finish events act: start shows the dialog and finish hides it, while the per-stage
 * photo and solution-list events do nothing.
 */
package com.oplus.gallery.collagepage;

import com.oplus.gallery.collagepage.cobox.dataset.loader.CollageAsyncTaskManager;

public class CollageLoadingStatusListener implements CollageAsyncTaskManager.OnLoadingStatusChangedListener {
    public final CollageActivity activity;

    public CollageLoadingStatusListener(CollageActivity mActivity) {
        activity = mActivity;
    }

    @Override
    public void onUserPhotoLoadStart() {
    }

    @Override
    public void onUserPhotoLoadFinished() {
    }

    @Override
    public void onSolutionListLoadStart() {
    }

    @Override
    public void onSolutionListLoadFinished() {
    }

    @Override
    public void onAllLoadStart() {
        activity.showLoadingDialog(500L, null);
    }

    @Override
    public void onAllLoadFinished() {
        activity.hideLoadingDialog(false, 0L);
    }
}
