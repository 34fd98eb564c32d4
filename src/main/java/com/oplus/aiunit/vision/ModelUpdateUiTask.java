package com.oplus.aiunit.vision;

import com.oplus.gallery.pictureeditorpage.app.mosaic.EditorMosaicUIController;

/**
 * Run on the UI thread for the auto mosaic model's listener: kind 0, the model is installed, so
 * the auto mosaic button shows the finished state; kind 1, the download is complete and the
 * install follows, so the button shows 100 percent.
 */
public final class ModelUpdateUiTask implements Runnable {
    public final EditorMosaicUIController.AutoMosaicModelListener owner;
    public final int kind;

    public ModelUpdateUiTask(EditorMosaicUIController.AutoMosaicModelListener owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public void run() {
        EditorMosaicUIController controller = this.owner.controller;
        switch (this.kind) {
            case 0:
                controller.showDownloadFinished();
                return;
            default:
                controller.mAutoMosaicBtn.setProgress(1f);
                controller.mAutoMosaicBtn.setText(controller.mContext.getString(
                        com.oplus.gallery.photoeditor.R.string.picture3d_percentage, Integer.valueOf(100)));
                return;
        }
    }
}
