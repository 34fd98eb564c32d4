/*
 * Editor state for doodling. It builds the doodle UI controller and a DoodleSheet that uses that
 * controller as its save callback, and records where the editor was entered from. On done it waits
 * for the controller to generate its bitmap before handing over to the base clickDone. A
 * CountDownLatch links the generation callbacks to clickDone, and mGeneratedFailed carries the
 * outcome between them.
 */
package com.oplus.gallery.pictureeditorpage.app.doodle;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.base.PhotoEditorView;
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.common.EditorStateMenuManager;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.pictureeditorpage.frame.Sheet;

import java.util.concurrent.CountDownLatch;

/**
 * Image Doodle
 */

public class EditorDoodleState extends EditorBaseState {
    public static final String TYPE_DOODLE = "Doodle";
    private static final String TAG = "EditorDoodleState";
    /**
     * Assigned in createUIController; createSheet and focusChange read it.
     */
    public EditorDoodleUIController mUIController;
    public EditorStateMenuManager mEditorStateMenuManager;
    /**
     * Written by the generation callbacks and read in the finally block of clickDone.
     */
    public boolean mGeneratedFailed = false;

    public EditorDoodleState(PictureContext context, ViewGroup root, PhotoEditorView previewTexture) {
        super(TYPE_DOODLE, context, root, previewTexture);
    }

    @Override
    public Sheet createSheet() {
        // If createUIController has not run yet, mUIController is null and the sheet gets no
        // callback, so it reports no modifications.
        Sheet sheet = new DoodleSheet();
        ((DoodleSheet) sheet).setDoodleSaveCallback(mUIController);
        return sheet;
    }

    @Override
    public EditorBaseUIController createUIController() {
        mUIController = new EditorDoodleUIController(mPictureContext, mRootView, this);
        return mUIController;
    }

    @Override
    public void create() {
        super.create();
        if (mEditablePage != null) {
            mEditorStateMenuManager = mEditablePage.getEditorStateMenuManager();
            if (mEditorStateMenuManager != null) {
                String from = mEditorStateMenuManager.getFrom();
                // A null or empty source falls back to the activity's package name.
                String fromResult = TextUtils.isEmpty(from) ? mPictureContext.getActivity().getPackageName() : from;
                PictureEditTrackHelper.addSubEditPageAction("enter_from", fromResult);
            }
        }
    }

    @Override
    public void focusChange(boolean focus) {
        if (mUIController != null) {
            // Losing focus sets pendingRefresh, and regaining focus clears it.
            mUIController.pendingRefresh = !focus;
        }
    }

    @Override
    public void clickDone() {
        EditorBaseUIController uiController = getUIController();
        if (uiController == null) {
            return;
        }
        // Reset so that a failure from an earlier click does not block this one.
        mGeneratedFailed = false;
        // Count of one: whichever of the two callbacks fires first releases the wait.
        final CountDownLatch latch = new CountDownLatch(1);
        if (uiController instanceof EditorDoodleUIController) {
            ((EditorDoodleUIController) uiController).startGenerateBitmap(new OnGenerateBitmapListener() {
                @Override
                public void onGeneratedFail() {
                    mGeneratedFailed = true;
                    latch.countDown();
                }

                @Override
                public void onGeneratedSuccess() {
                    mGeneratedFailed = false;
                    latch.countDown();
                }
            });
        }

        // Unmodified share flow: completes with the original image URI, records done statistics
        // and returns without saving or waiting, even though generation may already have started
        // above.
        if (!mSheet.hasModified() && mEditorStateMenuManager != null
                && mEditorStateMenuManager.isShare() && mEditablePage != null) {
            mEditablePage.saveFileComplete(mEditablePage.getImageUri(), null, null, null);
            doneStatistics();
            return;
        }

        try {
            // Only modified doodles wait. An unmodified one goes straight to the base clickDone
            // with the flag still false from the reset.
            if (uiController instanceof EditorDoodleUIController
                    && mSheet.hasModified()) {
                // await has no timeout and blocks the calling thread until a callback fires or the
                // thread is interrupted.
                latch.await();
                PictureEditTrackHelper.pushSheetEventId(Integer.parseInt("5"));
            }
        } catch (InterruptedException e) {
            // On interrupt, the finally block still decides from whatever mGeneratedFailed holds
            // at that moment.
            GLog.e(TAG, "clickDone interruptedException", e);
        } finally {
            // Base clickDone runs only when generation did not report failure.
            if (!mGeneratedFailed) {
                super.clickDone();
            } else {
                GLog.e(TAG, "clickDone # please check generate bitmap");
            }
        }
    }

    @Override
    public boolean isScrollable() {
        return true;
    }

    @Override
    public boolean isTouchable() {
        return false;
    }
}
