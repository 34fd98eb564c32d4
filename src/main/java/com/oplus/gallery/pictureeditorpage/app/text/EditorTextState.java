/*
 * Defines the editor's text tool state: it creates the doodle text UI controller and a
 * DoodleTextSheet, and links them through the sheet's save callback. On Done, it records the
 * chosen text color, thickness and frame in the edit tracker, but only when the sheet is modified,
 * before finishing the step in the base state. createSheet uses the controller field set by
 * createUIController, so that method must run first.
 */
package com.oplus.gallery.pictureeditorpage.app.text;

import android.view.ViewGroup;

import com.oplus.gallery.photoeditor.base.PhotoEditorView;
import com.oplus.gallery.photoeditor.base.processor.entry.ColorSizeEntry;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.app.doodle.DoodleSheet;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.pictureeditorpage.frame.Sheet;

public class EditorTextState extends EditorBaseState {
    public EditorDoodleTextUIController doodleTextUIController;

    @Override
    public boolean isTouchable() {
        // The state is marked not touchable and scrollable.
        return false;
    }

    @Override
    public boolean isScrollable() {
        return true;
    }

    public EditorTextState(PictureContext pictureContext, ViewGroup rootView,
                           PhotoEditorView photoEditorView) {
        super("TEXT", pictureContext, rootView, photoEditorView);
    }

    @Override
    public void create() {
        super.create();
        // Marks the editable page as not yet laid out for GL when the state is created.
        mEditablePage.setGLNeverLayoutYet(true);
    }

    @Override
    public void clickDone() {
        EditorBaseUIController uiController = getUIController();
        if (uiController == null) {
            return;
        }
        if (uiController instanceof EditorDoodleTextUIController) {
            EditorDoodleTextUIController editorTextUIController = (EditorDoodleTextUIController) uiController;
            ColorSizeEntry.BoldStateEntry currBoldState = editorTextUIController.getCurrBoldState();
            ColorSizeEntry.ColorEntry currColorState = editorTextUIController.getCurrColorEntry();
            String currBackgroundColorState = getBackgroundColorState(editorTextUIController.getCurrBackgroundColorEntry());
            // Tracking events are added only when a text view exists and the sheet reports a
            // change; super.clickDone runs in every case.
            if ((editorTextUIController.getDoodleTextView() != null) && mSheet.hasModified()) {
                PictureEditTrackHelper.addEditPreviewClickAction("text_color", currColorState.name());
                PictureEditTrackHelper.addEditPreviewClickAction("text_thickness", currBoldState.name());
                PictureEditTrackHelper.addEditPreviewClickAction("text_frame", currBackgroundColorState);
                PictureEditTrackHelper.addSubEditPageAction("type", currColorState.name());
                PictureEditTrackHelper.pushSheetEventId(Integer.parseInt("7"));
            }
        }
        super.clickDone();
    }

    @Override
    public EditorBaseUIController createUIController() {
        doodleTextUIController = new EditorDoodleTextUIController(mPictureContext, mRootView, this);
        return doodleTextUIController;
    }

    @Override
    public Sheet createSheet() {
        DoodleSheet doodleSheet = new DoodleTextSheet();
        // Relies on createUIController having run first; otherwise the callback passed here is
        // null.
        doodleSheet.setDoodleSaveCallback(doodleTextUIController);
        return doodleSheet;
    }

    /**
     * Encodes the fill for tracking: null and TRANSPARENT both give "0*null", and any other color
     * gives "1*" plus its name, so BLUE gives "1*BLUE".
     */
    public String getBackgroundColorState(ColorSizeEntry.ColorEntry currColor) {
        if (currColor == null) {
            return "0*" + "null";
        } else if (currColor == ColorSizeEntry.ColorEntry.TRANSPARENT) {
            return "0*" + "null";
        } else {
            return "1*" + currColor.name();
        }
    }

    public void removeDoodleTextView() {
        doodleTextUIController.removeDoodleTextView();
    }
}
