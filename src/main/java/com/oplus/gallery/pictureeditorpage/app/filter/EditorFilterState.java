/*
 * The editor state for the filter page. It builds a FilterSheet and an EditorFilterUIController,
 * and it allows touch but not scrolling. On done it records the chosen filter and its value for
 * tracking, and it pushes a sheet event id only when the sheet reports changes.
 */
package com.oplus.gallery.pictureeditorpage.app.filter;

import android.view.ViewGroup;

import com.oplus.gallery.photoeditor.base.PhotoEditorView;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.app.filter.processor.FilterEntry;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.pictureeditorpage.frame.Sheet;

public class EditorFilterState extends EditorBaseState {

    public EditorFilterState(PictureContext context, ViewGroup root, PhotoEditorView photoEditorView) {
        super("Filter", context, root, photoEditorView);
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public boolean isTouchable() {
        return true;
    }

    @Override
    public void create() {
        // Sets the never-laid-out flag on the editable page after the base create has run.
        super.create();
        mEditablePage.setGLNeverLayoutYet(true);
    }

    @Override
    public Sheet createSheet() {
        return new FilterSheet();
    }

    @Override
    public EditorBaseUIController createUIController() {
        return new EditorFilterUIController(mPictureContext, mRootView, this);
    }

    @Override
    public void clickDone() {
        // The base done handling runs first; the tracking below is skipped when there is no
        // controller, when the controller is of another type, or when no entry has been chosen.
        super.clickDone();
        EditorBaseUIController editorUIController = getUIController();
        if (editorUIController == null) {
            return;
        }
        if (editorUIController instanceof EditorFilterUIController) {
            EditorFilterUIController editorFilterUIController = (EditorFilterUIController) editorUIController;
            FilterEntry currentEntry = editorFilterUIController.getCurrentEntry();
            if (currentEntry == null) {
                return;
            }
            String itemId = currentEntry.getName();
            // The action value joins name and value with a dash, for example an entry named "Warm"
            // at 80 gives "Warm-80".
            PictureEditTrackHelper.addEditPreviewClickAction("filter", itemId + "-" + currentEntry.getValue());
            if (mSheet.hasModified()) {
                PictureEditTrackHelper.pushSheetEventId(Integer.parseInt("3"));
            }
        }
    }

}
