/*
 * Base state for editor screens that show a menu of other editor states, with subclasses supplying
 * the UI controller and switchState. A menu icon click records the target state id and item
 * position, disables the toolbars and posts an EditorStateUpdateTask one frame later. If the edit
 * photo page is not loaded yet, the click is only recorded, and setEditPhotoPageLoaded posts the
 * task once loading finishes. Cancel and back show a dialog when the sheet has unsaved changes,
 * and otherwise leave through exit. Done saves through the sheet and then either exits or restarts
 * the photo page.
 */
package com.oplus.gallery.pictureeditorpage.base;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.oplus.aiunit.vision.CallbackRouter;
import com.oplus.aiunit.vision.EditorExitClickListener;
import com.oplus.aiunit.vision.EditorStateUpdateTask;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.base.PhotoEditorView;
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerTrackHelper;
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.pictureeditorpage.frame.EditorStateManager;
import com.oplus.gallery.pictureeditorpage.frame.Sheet;

public abstract class EditorNavigateState extends EditorBaseState implements OnEditorStateIconClickListener {

    /**
     * 33 ms, roughly one frame at 30 fps; each state update task is delayed by this much.
     */
    public static final long WAIT_FOR_ONE_MORE_FRAME = 33L;

    public EditorNavigateUIController mUIController;
    public EditorStateManager.OnLoadingTouchListener mOnLoadingTouchListener = null;
    public boolean mIsEditPhotoPageLoaded = false;
    /**
     * -1 means no icon click has been recorded; setEditPhotoPageLoaded checks this value to decide
     * whether to replay a click.
     */
    public int mNewStateId = -1;
    public int mItemPosition = -1;
    /**
     * Bound to the main looper, so delayed update tasks run on the UI thread whichever thread
     * posts them.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    public EditorNavigateState(String stateName, PictureContext context, ViewGroup rootView, PhotoEditorView photoEditorView) {
        super(stateName, context, rootView, photoEditorView);
    }

    @Override
    public void clickCancel(View v) {
        // A dialog is shown only when a sheet exists and reports modifications; otherwise the
        // state exits at once.
        if (mSheet != null && mSheet.hasModified()) {
            showCancelDialog(mContext, v, new EditorExitClickListener(this, 1));
        } else {
            exit();
        }
    }

    @Override
    public void clickDone() {
        GLog.d("EditorNavigateState", LogMessageBuilder.newLogBuilder("clickDone, name = ").append(getEditorTypeName())
                .append(", this = ").append(this).toString());
        if (mSheet != null) {
            // Of the save callbacks, only file completion and save tips are acted on; onPrepared
            // and onSaved do nothing.
            mSheet.onSave(new OnSavedListener() {
                @Override
                public void onPrepared() { }
                @Override
                public void onSaved(boolean isSaved) { }
                @Override
                public void onSaveFileComplete(final Uri uri, final Path sourcePath, final Path visionPath,
                                               final Bitmap visionThumbnailBitmap) {
                    // Posted to the root view, so the page is updated on its UI thread whatever
                    // thread the sheet reports from.
                    mRootView.post(new Runnable() {
                        @Override
                        public void run() {
                            GLog.d("EditorNavigateState", LogMessageBuilder.newLogBuilder("clickDone, run(). name = ")
                                    .append(getEditorTypeName())
                                    .append(", this = ").append(this).toString());
                            if (mEditablePage != null) {
                                mEditablePage.saveFileComplete(uri, sourcePath, visionPath, visionThumbnailBitmap);
                                // Internal launches leave through exit, which also cancels the
                                // sheet and finishes this state; external launches only restart
                                // the photo page with argument 1.
                                if (!mEditablePage.isFromExternal()) {
                                    exit();
                                } else {
                                    mEditablePage.startPhotoPage(1);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onSaveFileTip(final int tip) {
                    // A tip of 0 posts nothing; any other value is passed to saveFileFail on the
                    // UI thread.
                    if (tip != 0) {
                        mRootView.post(new Runnable() {
                            @Override
                            public void run() {
                                GLog.d("EditorNavigateState", LogMessageBuilder.newLogBuilder("onSaveFileTip, tip = ").append(tip)
                                        .append(", this = ").append(this).toString());
                                if (mEditablePage != null) {
                                    mEditablePage.saveFileFail(tip);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    public abstract EditorNavigateUIController createNavigateUIController();

    public abstract void switchState(int newStateId, int itemIndex);

    @Override
    public EditorBaseUIController createUIController() {
        // The controller is kept in a field so that destroy and setFunctionMenuTouchable can reach
        // it, and this state becomes its icon-click target.
        mUIController = createNavigateUIController();
        mUIController.setOnStateIconClickListener(this);
        mUIController.setOnLoadingTouchListener(new CallbackRouter(this, 3));
        return mUIController;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Listeners are cleared after the base cleanup, so the controller no longer holds a
        // reference to this state.
        if (mUIController != null) {
            mUIController.setOnStateIconClickListener(null);
            mUIController.setOnLoadingTouchListener(null);
        }
    }

    /**
     * Steps run in this order: start the photo page with 0, cancel any sheet, finish this state in
     * the manager, then reset sticker edit actions; mEditablePage must not be null.
     */
    public void exit() {
        mEditablePage.startPhotoPage(0);
        if (mSheet != null) {
            mSheet.onCancel();
        }
        mEditablePage.getEditorStateManager().finish(this);
        StickerTrackHelper.resetEditActions();
    }

    @Override
    public boolean onBackPressed() {
        if (mSheet != null && mSheet.hasModified()) {
            showCancelDialog(mContext, null, new EditorExitClickListener(this, 0));
            // Returning true consumes the back press, and the dialog listener decides whether to
            // leave.
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onEditorStateIconClick(View view, int position) {
        // Both bars are made unclickable before the switch is scheduled, so no other action starts
        // while it is pending.
        setToolBarClickable(false);
        setBottomActionBarClickable(false);
        // The clicked view's id is used as the target state id, so menu item view ids must match
        // state ids.
        mNewStateId = view.getId();
        mItemPosition = position;
        if (mOnLoadingTouchListener != null) {
            mOnLoadingTouchListener.onLoadingTouch();
        }
        // Before the page has loaded, the click is only recorded; setEditPhotoPageLoaded(true)
        // later posts the update from mNewStateId.
        if (!mIsEditPhotoPageLoaded) {
            LogStringHelper.appendBooleanAndLogDebug(LogMessageBuilder.newLogBuilder("onEditorStateIconClick, mIsEditPhotoPageLoaded: "),
                    mIsEditPhotoPageLoaded, "EditorNavigateState");
            return;
        }
        // For example, a click at time t runs the update task at about t plus 33 ms on the main
        // thread.
        mHandler.postDelayed(new EditorStateUpdateTask(this), WAIT_FOR_ONE_MORE_FRAME);
    }

    public void setOnLoadingClickListener(EditorStateManager.OnLoadingTouchListener listener) {
        mOnLoadingTouchListener = listener;
    }

    public void setEditPhotoPageLoaded(boolean isLoaded) {
        mIsEditPhotoPageLoaded = isLoaded;
        // This replays a click recorded before loading; with no click, mNewStateId is still -1 and
        // nothing is posted.
        if (mIsEditPhotoPageLoaded && mNewStateId != -1) {
            LogFormatUtils.logIntMessage(LogMessageBuilder.newLogBuilder("mIsEditPhotoPageLoaded true, mNewStateId: "), mNewStateId, "EditorNavigateState");
            mHandler.postDelayed(new EditorStateUpdateTask(this), WAIT_FOR_ONE_MORE_FRAME);
        }
    }

    public void setFunctionMenuTouchable(boolean isTouchable) {
        if (mUIController != null) {
            mUIController.setFunctionMenuTouchable(isTouchable);
        }
    }
}
