/*
 * Updates the auto mosaic button of EditorMosaicUIController to show download progress. It clears
 * the button's drawables, switches it to the downloading state, sets the fraction done and shows a
 * whole percentage as text. Current and total are captured at construction so the task can be
 * posted and run later.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.photoeditor.widget.DownloadState;
import com.oplus.gallery.pictureeditorpage.app.mosaic.EditorMosaicUIController;

public final class AutoMosaicProgressTask implements Runnable {
    public final EditorMosaicUIController.AutoMosaicModelListener owner;
    public final long positionParam;
    public final long timeParam;

    public AutoMosaicProgressTask(EditorMosaicUIController.AutoMosaicModelListener modelListener, long current, long total) {
        this.owner = modelListener;
        this.positionParam = current;
        this.timeParam = total;
    }

    @Override // java.lang.Runnable
    public final void run() {
        EditorMosaicUIController.AutoMosaicModelListener modelListener = this.owner;
        long current = this.positionParam;
        long total = this.timeParam;
        // For example, 30 of 120 gives 0.25 and the text shows 25. A total of 0 gives infinity or
        // NaN in float arithmetic rather than an exception.
        float progress = ((float) current) / ((float) total);
        modelListener.controller.mAutoMosaicBtn.setCompoundDrawables(null, null, null, null);
        modelListener.controller.mAutoMosaicBtn.setState(DownloadState.STATE_DOWNLOADING);
        modelListener.controller.mAutoMosaicBtn.setProgress(progress);
        EditorMosaicUIController mosaicController = modelListener.controller;
        // The cast truncates, so a fraction of 0.999 shows 99, not 100.
        mosaicController.mAutoMosaicBtn.setText(mosaicController.mContext.getString(com.oplus.gallery.photoeditor.R.string.picture3d_percentage, Integer.valueOf((int) (progress * 100.0f))));
    }
}
