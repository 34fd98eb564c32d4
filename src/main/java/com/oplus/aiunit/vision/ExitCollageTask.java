/*
 * Runs on the collage screen's handler: it logs the ratio-limit exit, finishes the activity, then
 * removes any still-queued posts of this same runnable so it cannot run twice.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.collagepage.CollageActivity;
import com.oplus.gallery.collagepage.cobox.utils.GLog;

public class ExitCollageTask implements Runnable {
    public final CollageActivity mActivity;

    public ExitCollageTask(CollageActivity collageActivity) {
        this.mActivity = collageActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        GLog.v("CollageActivity", "[checkPhotoSetForExceptionQuit] User photo is out of ratio limit, finish self to exit");
        this.mActivity.finish();
        this.mActivity.mHandler.removeCallbacks(this);
    }
}
