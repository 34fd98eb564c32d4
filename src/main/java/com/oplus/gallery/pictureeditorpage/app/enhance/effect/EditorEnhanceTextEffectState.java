/*
 * Drives the text-enhance effect step by pairing an EnhanceTextEffectSheet with an
 * EditorEnhanceTextEffectUIController and, on initialization, seeding both with the entry that
 * matches the effect type stored in the sheet's image pack. Done and cancel add the same tracking
 * click and differ only in the operation code they record. The sheet calls resetBottomBarStatus
 * after a failed save so the bars can be used again.
 */
package com.oplus.gallery.pictureeditorpage.app.enhance.effect;

import android.view.ViewGroup;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.base.PhotoEditorView;
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.app.enhance.common.SuperTextImagePack;
import com.oplus.gallery.pictureeditorpage.app.enhance.common.TextEnhanceConstant;
import com.oplus.gallery.pictureeditorpage.app.enhance.processor.TextEnhanceEntry;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.pictureeditorpage.frame.Sheet;

/**
 * The effect state of text enhance.
 *
 */
public class EditorEnhanceTextEffectState extends EditorBaseState {
    /**
     * The constructor of EditorEnhanceTextEffectState.
     *
     * @param pictureContext The context of the whole picture.
     * @param rootView The root view for the {@link PictureContext}
     * @param photoView The photo view of user editing picture.
     */
    public EditorEnhanceTextEffectState(PictureContext pictureContext, ViewGroup rootView, PhotoEditorView photoView) {
        super("EnhanceTextEffect", pictureContext, rootView, photoView);
    }

    @Override
    public void cancelStatistics() {
        PictureEditTrackHelper.addSubEditPageAction("oper_type", "2");
        PictureEditTrackHelper.onEnhanceTextPageSubClick("enhance");
    }

    @Override
    public Sheet createSheet() {
        return new EnhanceTextEffectSheet();
    }

    @Override
    public EditorBaseUIController createUIController() {
        return new EditorEnhanceTextEffectUIController(mPictureContext, mRootView, this);
    }

    @Override
    public void doneStatistics() {
        PictureEditTrackHelper.addSubEditPageAction("oper_type", "1");
        PictureEditTrackHelper.onEnhanceTextPageSubClick("enhance");
    }

    @Override
    public void initialize(PictureContext pictureContext, PhotoEditorView photoEditorView, EditablePhotoPage editablePhotoPage) {
        super.initialize(pictureContext, photoEditorView, editablePhotoPage);
        // The casts assume mSheet and the UI controller are the objects built by createSheet and
        // createUIController.
        EnhanceTextEffectSheet enhanceTextSheet = (EnhanceTextEffectSheet) mSheet;
        EditorEnhanceTextEffectUIController uiController = (EditorEnhanceTextEffectUIController) getUIController();
        SuperTextImagePack imagePack = enhanceTextSheet.getImagePack();
        // Without an image pack there is no stored effect type to restore, so the step cancels
        // itself and leaves the controller and sheet without an entry.
        if (imagePack == null) {
            GLog.e("EditorEnhanceTextEffect", "createSheet, image pack is null!");
            clickCancel(null);
            return;
        }
        // The controller uses this entry to choose which list item starts focused, while the sheet
        // keeps it as the effect it re-applies on resume and on save.
        TextEnhanceEntry entry = TextEnhanceConstant.getEntryByType(imagePack.getEffectType());
        uiController.setOriginTextEnhanceEntry(entry);
        enhanceTextSheet.setCurrentEntry(entry);
    }

    /**
     * Re-enables both the toolbar and the bottom action bar; the sheet calls this when a save
     * produces no enhanced bitmap.
     */
    public void resetBottomBarStatus() {
        setToolBarClickable(true);
        setBottomActionBarClickable(true);
    }

    @Override
    public boolean isScrollable() {
        return true;
    }

    @Override
    public boolean isTouchable() {
        return true;
    }
}
