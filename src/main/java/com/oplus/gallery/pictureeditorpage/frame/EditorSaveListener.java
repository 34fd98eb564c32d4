/*
 * Connects the save lifecycle to the UI of one EditorBaseState. onPrepared locks the tool bar and
 * the bottom action bar and shows the loading dialog, and onSaveFileTip hides the dialog and
 * unlocks both bars again. Completion, and any nonzero tip reason, is handed to a runnable posted
 * on the state's root view, so that work runs on the UI thread after the current callback returns.
 */
package com.oplus.gallery.pictureeditorpage.frame;

import android.graphics.Bitmap;
import android.net.Uri;

import com.oplus.aiunit.vision.FiveSlotActionRunnable;
import com.oplus.aiunit.vision.BoolLogHelper;
import com.oplus.aiunit.vision.FocusScrollRunnable;
import com.oplus.aiunit.vision.IntLogHelper;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * 保存图片监听类
 */
@SuppressWarnings("CheckStyle")
public class EditorSaveListener implements EditorBaseState.OnSavedListener {

    /**
     * Every callback works through this state's page, bars, loading helper and root view.
     */
    public final EditorBaseState state;

    public EditorSaveListener(EditorBaseState state) {
        this.state = state;
    }

    @Override
    public void onPrepared() {
        // Set to true for the whole save; onSaveFileTip sets it back to false.
        state.mEditablePage.setGLNeverLayoutYet(true);
        state.setToolBarClickable(false);
        state.setBottomActionBarClickable(false);
        // The helper is refreshed before getLoadingHelper is called, so the dialog comes from the
        // refreshed helper.
        state.refreshLoadingHelper();
        state.getLoadingHelper().showDialog(0L);
    }

    @Override
    public void onSaved(boolean result) {
        // This only logs the result; onSaveFileTip is where the dialog is hidden and the bars are
        // unlocked.
        BoolLogHelper.log("[savePicture] onSaved isSucceed: ", result, "EditorBaseState");
    }

    @Override
    public void onSaveFileComplete(Uri uri, Path oldPath, Path newPath, Bitmap thumBmp) {
        // The uri, both paths and the thumbnail are passed to a posted runnable instead of being
        // handled inline.
        state.mRootView.post(new
                FiveSlotActionRunnable(this, uri, oldPath, newPath, thumBmp, 7));
    }

    @Override
    public void onSaveFileTip(int reason) {
        IntLogHelper.log("[savePicture] onSaveFileTip reason: ", reason, "EditorBaseState");
        // This undoes each lock taken in onPrepared, whatever the reason is.
        state.getLoadingHelper().hideDialog(500L);
        state.mEditablePage.setGLNeverLayoutYet(false);
        state.setToolBarClickable(true);
        state.setBottomActionBarClickable(true);
        // A reason of 0 ends here; any other reason also posts a follow-up runnable on the root
        // view.
        if (reason != 0) {
            GLog.d("EditorBaseState", "[savePicture] onSaveFileTip, reason = " + reason + ", this = " + this);
            state.mRootView.post(new FocusScrollRunnable(this,
                    reason, 17));
        }
    }
}
