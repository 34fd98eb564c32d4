/*
 * Listens for the save of a text-corrected image and ends the text correct state. The loading
 * dialog is destroyed when the save tip or the file-complete callback arrives. onSaved posts work
 * to the root view that sets the animation texture and finishes the state, unless the image pack
 * is null.
 */
package com.oplus.aiunit.vision;

import android.graphics.Bitmap;
import android.net.Uri;

import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.pictureeditorpage.app.enhance.correct.EditorEnhanceTextCorrectState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;

/**
 * Finishes the text correct state once the corrected image is saved.
 */
public class EnhanceTextCorrectSaveListener implements EditorBaseState.OnSavedListener {
    public final EditorEnhanceTextCorrectState mEditorCorrectState;

    /**
     * EnhanceTextCorrectSaveListener
     *
     * @param editorCorrectState the EditorEnhanceTextCorrectState
     */
    public EnhanceTextCorrectSaveListener(final EditorEnhanceTextCorrectState editorCorrectState) {
        mEditorCorrectState = editorCorrectState;
    }

    @Override
    public void onSaveFileTip(final int count) {
        // The count is not used; any save tip just closes the loading dialog.
        EditorEnhanceTextCorrectState.destroyLoadingDialog(mEditorCorrectState);
    }

    @Override
    public void onSaveFileComplete(final Uri bigUri, final Path edittedPath, final Path bigPath, final Bitmap thumb) {
        EditorEnhanceTextCorrectState.destroyLoadingDialog(mEditorCorrectState);
    }

    @Override
    public void onSaved(final boolean ret) {
        // The ret flag is not checked, and the remaining work runs later on the root view's
        // message queue.
        mEditorCorrectState.mRootView.post(new Runnable() {
            @Override
            public void run() {
                // Here this is the posted Runnable, not the listener.
                GLog.d("EnhanceTextCorrect", "clickDone, run() this = " + this);
                // With no image pack, a failure toast is shown and the state is left unfinished.
                if (mEditorCorrectState.mSuperTextImagePack == null) {
                    GLog.e("EnhanceTextCorrect", "correct save failed, mEnhanceTextImagePack is null!");
                    ToastUtil.showShortToast(
                            com.oplus.gallery.photoeditor.R.string.picture3d_enhance_text_correct_fail);
                    return;
                }
                // The animation texture is set before the state manager finishes the state.
                mEditorCorrectState.setAnimationTexture();
                EditorEnhanceTextCorrectState.destroyLoadingDialog(mEditorCorrectState);
                mEditorCorrectState.mEditablePage.getEditorStateManager().finish(mEditorCorrectState);
            }
        });
    }

    @Override
    public void onPrepared() {
        // Only logs; no work is done when the save is prepared.
        GLog.d("EnhanceTextCorrect", "clickDone, onPrepared() this = " + this);
    }
}
