/*
 * Editor state for the mosaic tool, built on EditorBaseState. It creates the mosaic UI controller
 * and MosaicSheet, both configured by the sensitive-mode flag; the sheet also receives the
 * sensitive executor. On Done it reports the chosen pattern and stroke thickness to tracking, but
 * only when the sheet was modified. In landscape sensitive mode it shrinks the bottom of the
 * display rectangle by a dimension, and on resume it refreshes the rectangle and requests a
 * layout. Destroying it also asks the auto-mosaic model updater to drop its download request if
 * needed.
 */
package com.oplus.gallery.pictureeditorpage.app.mosaic;

import android.graphics.RectF;
import android.view.ViewGroup;

import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.base.PhotoEditorView;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.app.mosaic.download.AutoMosaicModelUpdater;
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.ISensitiveMosaicExecutor;
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.MosaicEntry;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.pictureeditorpage.frame.PhotoEditorUIScheme;
import com.oplus.gallery.pictureeditorpage.frame.Sheet;

public class EditorMosaicState extends EditorBaseState {

    public ISensitiveMosaicExecutor mSensitiveExecutor;
    public boolean mSensitiveMode = false;

    public EditorMosaicState(PictureContext pictureContext, ViewGroup rootView,
                             PhotoEditorView paintSurfaceView, boolean sensitiveMode, ISensitiveMosaicExecutor executor) {
        super("Mosaic", pictureContext, rootView, paintSurfaceView);
        // Both fields are assigned before createUIController runs, because that method and
        // createSheet read them.
        mSensitiveMode = sensitiveMode;
        mSensitiveExecutor = executor;
        // The controller is created here only in sensitive mode.
        if (sensitiveMode) {
            mUIController = this.createUIController();
        }
    }

    @Override
    public EditorBaseUIController createUIController() {
        return new EditorMosaicUIController(mPictureContext, mRootView, this, mSensitiveMode);
    }

    @Override
    public Sheet createSheet() {
        return new MosaicSheet(mSensitiveMode, mSensitiveExecutor);
    }

    @Override
    public void clickDone() {
        // The base Done handling runs first. Tracking then stops early if there is no controller,
        // no chosen pattern or size, or the sheet has no modification.
        super.clickDone();
        EditorBaseUIController uiController = getUIController();
        if (uiController == null) {
            return;
        }
        if (uiController instanceof EditorMosaicUIController) {
            EditorMosaicUIController controller = (EditorMosaicUIController) uiController;
            MosaicEntry.Pattern currentPattern = controller.getCurrentPattern();
            MosaicEntry.MosaicSize currentSize = controller.getCurrentSize();
            if (currentPattern == null || currentSize == null || !mSheet.hasModified()) {
                return;
            }
            String pattern = currentPattern.name();
            // The thickness is reported as the slider progress, for example "50" for the default
            // MosaicSize.
            String progress = String.valueOf(currentSize.getMosaicWidthProgress());
            PictureEditTrackHelper.addEditPreviewClickAction("mosaic_pattern", pattern);
            PictureEditTrackHelper.addEditPreviewClickAction("mosaic_thickness", progress);
            // Pushes sheet event id 9 after the pattern and thickness click actions have been
            // queued.
            PictureEditTrackHelper.pushSheetEventId(Integer.parseInt("9"));
        }
    }

    @Override
    public boolean isTouchable() {
        return true;
    }

    @Override
    public boolean isScrollable() {
        return true;
    }

    public int getSupportStatus() {
        // Returns the sheet's support value, or -1 when the sheet is not a MosaicSheet; this
        // includes a null sheet, since instanceof is false for null.
        if (mSheet instanceof MosaicSheet) {
            return ((MosaicSheet) mSheet).getSupport();
        }
        return -1;
    }

    @Override
    public void destroy() {
        super.destroy();
        AutoMosaicModelUpdater.INSTANCE.removeDownloadRequestIfNeed();
    }

    @Override
    public RectF onDisplayRectUpdated(RectF rectF) {
        // Only landscape sensitive mode reserves the bottom margin. The passed rectangle is
        // modified in place and returned.
        if (PhotoEditorUIScheme.isEditorLandscape(mContext) && mSensitiveMode) {
            rectF.bottom -= (float) mContext.getResources().getDimensionPixelOffset(
                    R.dimen.picture3d_mosaic_preview_margin_bottom_landscape);
        }
        return rectF;
    }

    @Override
    public void resume(boolean isGoblinMode) {
        super.resume(isGoblinMode);
        // Uses the same condition as onDisplayRectUpdated; after the base resume, it refreshes the
        // display rect and lays out the editor view again.
        if (PhotoEditorUIScheme.isEditorLandscape(mContext) && mSensitiveMode) {
            updateDisplayRect(true);
            getEditorView().requestLayout();
        }
    }

    @Override
    public void create() {
        super.create();
        // After the base create, marks the editable page as never having done a GL layout.
        mEditablePage.setGLNeverLayoutYet(true);
    }
}
