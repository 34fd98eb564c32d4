/*
 * Connects EditorPhotoDataAdapter's texture events to the EditablePhotoPage. It puts ready
 * textures and preview screen nails on the page's photo editor view and sends textures whose
 * content is not yet valid off for upload. Once content is ready, it makes the editor touchable
 * and hides the loading dialog. Each step tolerates a missing loading helper or editor view, and
 * the listener keeps no state of its own, working directly on the page's fields.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.photoeditor.screennail.PreviewScreenNail;
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage;
import com.oplus.gallery.pictureeditorpage.app.preview.EditorPreviewState;
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;

public class PhotoPageTextureListener implements EditorPhotoDataAdapter.OnEffectTextureListener {
    private static final String TAG = "EditablePhotoPage";
    public final EditablePhotoPage page;

    public PhotoPageTextureListener(EditablePhotoPage editablePhotoPage) {
        this.page = editablePhotoPage;
    }

    @Override // com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter.OnEffectTextureListener
    public void onPreEffectTextureInit(Texture texture) {
    }

    @Override // com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter.OnEffectTextureListener
    public void onPreEffectTextureChanged(Texture texture) {
        // A null texture only hides the loading dialog and returns early, so face detection below
        // does not start.
        if (texture == null) {
            if (page.loadingHelper != null) {
                GLog.i(TAG, "onPreEffectTextureChanged, texture is null. hide dialog.");
                page.loadingHelper.hideDialog(300L);
                return;
            }
            return;
        }
        if (page.mPhotoEditorView != null) {
            // While the opening animation plays, the texture is neither set nor uploaded; only the
            // dialog is hidden.
            if (page.mPhotoEditorView.isOpeningAnimating()) {
                GLog.i(TAG, "[onPreEffectTextureChanged] PreEffectTexture is prepared, hold on til opening animation finished");
                if (page.loadingHelper != null) {
                    page.loadingHelper.hideDialog(300L);
                }
            } else if (!texture.isContentValid()) {
                // Content that is not yet valid goes to the data adapter for upload instead of
                // being shown.
                page.photoDataAdapter.uploadTexture(texture);
            } else {
                page.editorStateManager.setTouchable(true);
                page.mPhotoEditorView.setTexture(texture);
                // Once a valid texture is set, the screen nail is no longer used as the preview.
                page.mPhotoEditorView.showScreenNailAsPreview(false);
                if (page.loadingHelper != null) {
                    GLog.i(TAG, "onPreEffectTextureChanged, texture isContentValid, hide dialog.");
                    page.loadingHelper.hideDialog(300L);
                }
            }
        }
        // Reached for any non-null texture, even without an editor view, so face detection starts
        // whenever the preview state is current.
        EditorBaseState currentEditorState = page.editorStateManager.getCurrentEditorState();
        if (currentEditorState instanceof EditorPreviewState) {
            ((EditorPreviewState) currentEditorState).firstStartFaceDetect();
        }
    }

    @Override // com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter.OnEffectTextureListener
    public void onPostEffectTextureChanged(Texture texture) {
    }

    @Override // com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter.OnEffectTextureListener
    public void onPreviewScreenNailChanged(PreviewScreenNail previewScreenNail) {
        if (page.mPhotoEditorView != null) {
            page.mPhotoEditorView.setPreviewScreenNail(previewScreenNail);
        }
    }

    @Override // com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter.OnEffectTextureListener
    public void onTextureUploaded(Texture texture) {
        // The flag is written under the static EditablePhotoPage.lock, so code synchronising on
        // the same lock sees it consistently.
        synchronized (EditablePhotoPage.lock) {
            page.loadingDialogBlocked = true;
        }
        // An uploaded texture marks the page loaded and touchable before it is shown; the view
        // then takes it just as in the valid-content path of onPreEffectTextureChanged.
        page.editorStateManager.setEditPhotoPageLoaded(true);
        page.editorStateManager.setTouchable(true);
        if (page.loadingHelper != null) {
            GLog.d(TAG, "[onTextureUploaded], hide dialog.");
            page.loadingHelper.hideDialog(300L);
        }
        if (page.mPhotoEditorView != null) {
            page.mPhotoEditorView.setTexture(texture);
            page.mPhotoEditorView.showScreenNailAsPreview(false);
        }
    }
}
