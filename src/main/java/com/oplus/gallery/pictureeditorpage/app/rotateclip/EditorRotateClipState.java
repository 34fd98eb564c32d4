/*
 * Editor state for the rotate/clip page. It creates a ClipSheet and an
 * EditorRotateClipUIController, allows scrolling and touch, and puts the photo view into EDIT
 * preview mode both at initialize and on each resume. When Done is clicked on a modified sheet, it
 * records the rotation angle, mirror state and frame ratio for tracking before the base clickDone
 * runs.
 */
package com.oplus.gallery.pictureeditorpage.app.rotateclip;

import android.graphics.RectF;
import android.view.ViewGroup;

import com.oplus.gallery.photoeditor.base.PhotoEditorView;
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.pictureeditorpage.frame.Sheet;

public class EditorRotateClipState extends EditorBaseState {
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_MIRROR = 1;

    public EditorRotateClipState(PictureContext pictureContext, ViewGroup rootView, PhotoEditorView editorView) {
        super("Rotate", pictureContext, rootView, editorView);
    }

    @Override
    public void clickDone() {
        final EditorBaseUIController controller = getUIController();
        // Tracking runs only when the controller is the rotate/clip one and the sheet is modified,
        // while the base clickDone runs in every case.
        if (controller instanceof EditorRotateClipUIController && mSheet.hasModified()) {
            final EditorRotateClipUIController rotateClipUIController = (EditorRotateClipUIController) controller;
            final float savingRotateAngle = rotateClipUIController.getSavingRotateAngle();
            // The mirror state is tracked as 1 for a horizontal flip and 0 otherwise.
            final int horizontalFlipState = rotateClipUIController.isHorizontalFlip() ? 1 : 0;
            final String ratio = rotateClipUIController.getFrameRatio();
            PictureEditTrackHelper.addEditPreviewClickAction("rotate_angle", String.valueOf(savingRotateAngle));
            PictureEditTrackHelper.addEditPreviewClickAction("mirror_state", String.valueOf(horizontalFlipState));
            PictureEditTrackHelper.addEditPreviewClickAction("dimensions", ratio);
            PictureEditTrackHelper.pushSheetEventId(Integer.parseInt("2"));
        }
        super.clickDone();
    }

    @Override
    public void create() {
        super.create();
    }

    @Override
    public Sheet createSheet() {
        return new ClipSheet();
    }

    @Override
    public EditorBaseUIController createUIController() {
        return new EditorRotateClipUIController(mPictureContext, mRootView, this);
    }

    @Override
    public boolean isScrollable() {
        return true;
    }

    @Override
    public boolean isTouchable() {
        return true;
    }

    @Override
    public void initialize(PictureContext pictureContext, PhotoEditorView photoView, EditablePhotoPage editablePhotoPage) {
        super.initialize(pictureContext, photoView, editablePhotoPage);
        final PhotoEditorView photoEditorView = photoView;
        // The view enters EDIT preview mode as soon as the state is initialized.
        photoEditorView.setPreviewMode(PhotoEditorView.PreviewMode.EDIT);
    }

    @Override
    public RectF onDisplayRectUpdated(RectF imageBounds) {
        // Ignores the bounds and returns null for any input.
        return null;
    }

    @Override
    public void resume(boolean newBoot) {
        super.resume(newBoot);
        // EDIT mode is applied again on every resume, and this step is skipped when no editor view
        // is attached.
        if (this.mPhotoEditorView != null) {
            this.mPhotoEditorView.setPreviewMode(PhotoEditorView.PreviewMode.EDIT);
        }
    }
}
