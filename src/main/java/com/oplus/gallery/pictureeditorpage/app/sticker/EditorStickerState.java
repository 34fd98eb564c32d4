package com.oplus.gallery.pictureeditorpage.app.sticker;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.oplus.gallery.photoeditor.base.PhotoEditorView;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.pictureeditorpage.frame.Sheet;

/**
 * Sticker editing state: stickers are laid over the photo in a sticker view, so the photo itself
 * takes no touch but still scrolls.
 */
public class EditorStickerState extends EditorBaseState {
    /**
     * Set in createUIController, which the base constructor calls, so it has no initializer.
     */
    public EditorStickerUIController mUIController;
    /**
     * The same sheet as the base mSheet, with its sticker type.
     */
    public StickerSheet mSheet;

    public EditorStickerState(PictureContext pictureContext, ViewGroup rootView, PhotoEditorView photoEditorView) {
        super("STICKER", pictureContext, rootView, photoEditorView);
    }

    @Override
    public boolean isTouchable() {
        return false;
    }

    @Override
    public boolean isScrollable() {
        return true;
    }

    @Override
    public EditorBaseUIController createUIController() {
        mUIController = new EditorStickerUIController(mPictureContext, mRootView, this);
        return mUIController;
    }

    @Override
    public Sheet createSheet() {
        StickerSheet stickerSheet = new StickerSheet();
        stickerSheet.setDoodleSaveCallback(mUIController);
        mSheet = stickerSheet;
        return stickerSheet;
    }

    /**
     * Adds the bitmap as a sticker and focuses it.
     */
    public void createFocusSticker(Bitmap bitmap) {
        mUIController.createFocusStickerDrawable(bitmap);
    }

    public void removeStickerView() {
        mUIController.removeStickerView();
    }
}
