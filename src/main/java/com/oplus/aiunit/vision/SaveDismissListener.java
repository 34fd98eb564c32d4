package com.oplus.aiunit.vision;

import android.graphics.Bitmap;
import android.net.Uri;

import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.foundation.ui.dialog.LoadingHelper;
import com.oplus.gallery.pictureeditorpage.app.enhance.EnhanceTextSheet;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;

/**
 * Finishes a text enhance save once the saving dialog has gone: the saved file is synced to the
 * cloud record and the sheet reports the result.
 */
public final class SaveDismissListener implements LoadingHelper.OnDialogDismissListener {
    public final EnhanceTextSheet sheet;
    public final LoadingHelper helper;
    public final Uri uri;
    public final Path itemPath;
    public final Path albumPath;
    public final EditorBaseState.OnSavedListener listener;
    public final Bitmap bitmap;
    public final String saveFile;

    public SaveDismissListener(EnhanceTextSheet sheet, LoadingHelper helper, Uri uri, Path itemPath, Path albumPath,
                               EditorBaseState.OnSavedListener listener, Bitmap bitmap, String saveFile) {
        this.sheet = sheet;
        this.helper = helper;
        this.uri = uri;
        this.itemPath = itemPath;
        this.albumPath = albumPath;
        this.listener = listener;
        this.bitmap = bitmap;
        this.saveFile = saveFile;
    }

    @Override
    public void onDialogDismiss() {
        // Handled once: later dismissals of the same dialog do not report the save again.
        helper.setOnDialogDismissListener(null);
        if (sheet.getContext() != null) {
            ApiDmManager.getCloudSyncDM().syncReplaceCloudFile(saveFile);
        }
        sheet.saveFileComplete(uri, itemPath, albumPath, listener, bitmap);
    }
}
