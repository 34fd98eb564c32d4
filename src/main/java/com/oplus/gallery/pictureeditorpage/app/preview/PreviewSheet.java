/*
 * Drives the editor's preview page. It builds a section set from the adapter, photo view, activity
 * and scenes, and wires callbacks into the watermark, pre-check and olive sections. It then
 * forwards each lifecycle, texture, undo/redo and save event to those sections through fire*
 * calls. onCreate must run before the other methods, because it creates mSectionSet and registers
 * the texture listener that onDestroyed removes. Undo and redo reach the adapter through the
 * preview UI controller's operation listener, and each one refreshes the undo/redo buttons through
 * updateOperationUI.
 */
package com.oplus.gallery.pictureeditorpage.app.preview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.oplus.aiunit.vision.DeferredTwoFlagActionRunnable;
import com.oplus.aiunit.vision.IdleTrimTask;
import com.oplus.aiunit.vision.PreviewSheetStateInvoker;
import com.oplus.aiunit.vision.PreviewSheetTask;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.base.PhotoPreCheck;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.ISensitiveMosaicExecutor;
import com.oplus.gallery.pictureeditorpage.app.preview.section.PreviewOliveSection;
import com.oplus.gallery.pictureeditorpage.app.preview.section.PreviewPreCheckSection;
import com.oplus.gallery.pictureeditorpage.app.preview.section.PreviewSheetSectionSet;
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.pictureeditorpage.frame.Sheet;
import com.oplus.gallery.pictureeditorpage.frame.data.ResultState;
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader;
import com.oplus.gallery.pictureeditorpage.frame.processor.SimpleAsyncJob;

/**
 * 预览 sheet
 *
 **/
public class PreviewSheet extends Sheet {
    private final static String TAG = "PreviewSheet";

    /**
     * Created in onCreate, and every method that reads it assumes onCreate has already run.
     */
    public PreviewSheetSectionSet mSectionSet;

    /**
     * 是否正在保存
     */
    public boolean mIsSaving = false;
    /**
     * Bound to the main looper, so the watermark refresh posted by
     * refreshWatermarkUIStateByImageUri runs on the UI thread whichever thread calls it.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Registered with the adapter in onCreate and removed in onDestroyed. A texture change makes
     * the sections react to the new texture, and a texture init makes them load their data.
     */
    public EditorPhotoDataAdapter.OnEffectTextureListener mEffectTextureListener = new EditorPhotoDataAdapter.SimpleOnEffectTextureListener() {
        @Override
        public void onPreEffectTextureChanged(Texture effectTexture) {
            super.onPostEffectTextureChanged(effectTexture);
            mSectionSet.fireTextureChangedEvent();
        }

        @Override
        public void onPreEffectTextureInit(Texture textureDrum) {
            super.onPreEffectTextureInit(textureDrum);
            mSectionSet.fireInitDataEvent();
        }
    };

    @Override
    public void restoreTextureWhenExit() {
        // no need to restore texture
    }

    @Override
    public String getSheetTag() {
        return TAG;
    }

    public <T extends EditorBaseState> void fireBeforeChangeStateEvent(final Class<T> targetStateClass) {
        mSectionSet.fireBeforeChangeStateEvent(targetStateClass);
    }

    public void firstStartFaceDetect() {
        mSectionSet.getPreCheck().firstStartFaceDetect();
    }

    public Bitmap getBitmap() {
        // Reads the adapter's current result state and yields null when peek returns no state.
        final ResultState peek = mAdapter.peek();
        return peek != null ? peek.getBitmap() : null;
    }

    /**
     * see {@link #preCheck(int)}
     */
    public PhotoPreCheck getPreCheck(final int index) {
        return mSectionSet.getPreCheck().getPreCheck(index);
    }

    @Override
    public Bitmap getPreviewBitmap(boolean isWatermark) {
        // Builds the bitmap from the texture drum's pre-effect texture.
        return getCurrentShowingBitmap(mAdapter.getTextureDrum().getPreEffectTexture());
    }

    public ISensitiveMosaicExecutor getSensitiveMosaicExecutor() {
        return mSectionSet.getMosaic().getMosaicExecutor();
    }

    @Override
    public boolean hasModified() {
        // Modified means the adapter can undo, so edits that were all undone count as unmodified.
        return mAdapter.canUndo();
    }

    @Override
    public void onCancel() {
        super.onCancel();
        // The adapter cache is cleared only after the base cancel handling has run.
        mAdapter.clearCache();
    }

    @Override
    public void onCompare(boolean pressed) {
        // Compare shows the original only when there is something to undo, so with no edits a
        // press does nothing.
        if (hasModified()) {
            mPhotoView.showScreenNailAsPreview(pressed);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The sections must exist before any of the callbacks below can be attached to them.
        mSectionSet = new PreviewSheetSectionSet(mAdapter, mPhotoView, mPictureContext.getActivity(), mScenes);
        mSectionSet.getWatermark().setOnUpdateOperationUi(new PreviewSheetTask(this, 1));
        mSectionSet.getWatermark().setOnRefreshWatermarkUiState(new IdleTrimTask(this, 13));
        final PreviewPreCheckSection preCheck = mSectionSet.getPreCheck();
        preCheck.setOnFaceDetected(new PreviewSheetStateInvoker(this, 0));
        final PreviewOliveSection previewOlive = mSectionSet.getPreviewOlive();
        // The olive section can be null, so its menu-refresh callback is attached only when that
        // section exists.
        if (previewOlive != null) {
            previewOlive.setOnRefreshMenuItem(new PreviewSheetStateInvoker(this, 1));
        }
        // The create event fires after every callback is set, so a section that calls one while it
        // is being created finds it in place.
        mSectionSet.fireCreateEvent();
        mAdapter.addOnEffectTextureListener(mEffectTextureListener);
        final EditorBaseUIController controller;
        // The undo/redo listener is installed only when the owning state is an EditorPreviewState
        // whose controller is an EditorPreviewUIController; otherwise previewUIController stays
        // null and updateOperationUI skips the menu refresh.
        if ((this.mEditorBase instanceof EditorPreviewState) &&
            ((controller = ((EditorPreviewState) this.mEditorBase).getUIController()) instanceof EditorPreviewUIController)) {
            previewUIController = ((EditorPreviewUIController) controller);
            previewUIController.setOnOperationListener(new EditorBaseUIController.OnOperationListener() {
                @Override
                public void onRedo() {
                    // The adapter redoes first, then the sections receive the resulting state
                    // (which may be null), then the buttons refresh, and the tracking event comes
                    // last.
                    final ResultState redo = mAdapter.redo();
                    mSectionSet.fireRedoEvent(redo);
                    updateOperationUI();
                    final Integer redoSheetEventId = PictureEditTrackHelper.redoSheetEventId();
                    // The tracked id is sent as a string, or as null when the helper has none.
                    PictureEditTrackHelper.addEditPageClickAction(
                            "act_item", redoSheetEventId == null ? null : String.valueOf(redoSheetEventId));
                }

                @Override
                public void onUndo() {
                    final ResultState undo = mAdapter.undo();
                    mSectionSet.fireUndoEvent(undo);
                    updateOperationUI();
                    final Integer undoSheetEventId = PictureEditTrackHelper.undoSheetEventId();
                    PictureEditTrackHelper.addEditPageClickAction(
                            "act_item", undoSheetEventId == null ? null : String.valueOf(undoSheetEventId));
                }
            });
        }
        boolean hasWatermark = false;
        boolean watermarkEditable = false;
        // Both watermark flags come from the page extras, and missing extras or keys leave both
        // false.
        final Bundle extras = this.mEditorBase.getEditablePhotoPage().getExtras();
        if (extras != null) {
            hasWatermark = extras.getBoolean("has_hassel_watermark", false);
            watermarkEditable = extras.getBoolean("hassel_watermark_editable", false);
        }
        refreshWatermarkUIStateByImageUri(hasWatermark, watermarkEditable);
    }

    @Override
    public void onDestroyed() {
        super.onDestroyed();
        mSectionSet.fireDestroyEvent();
        mAdapter.removeOnEffectTextureListener(mEffectTextureListener);
    }

    @Override
    public void generateTexture(GLESLoader.GLJobContext context) {
    }

    @Override
    public void onPause() {
        super.onPause();
        mSectionSet.firePauseEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns before the resume event when there is no adapter, so the sections and the loader
        // task are both skipped.
        if (mAdapter == null) {
            return;
        }
        mSectionSet.fireResumeEvent();
        if (mLoader != null) {
            // The background preview task is submitted only when a loader exists.
            mLoader.submitPoolTask(new SimpleAsyncJob(new PreviewSheetTask(this, 0)));
        }
    }

    @Override
    public int onSave(final EditorBaseState.OnSavedListener listener) {
        GLog.d(TAG, "onSave, mIsSaving = " + mIsSaving + ", this = " + this);
        // The listener is told it is prepared even when a save is already running.
        listener.onPrepared();
        if (!mIsSaving) {
            // Sections get the save event before the adapter writes the file.
            mSectionSet.fireSaveEvent();
            // The flag takes saveFile's result, so a false result lets a later call start a new
            // save.
            mIsSaving = mAdapter.saveFile(listener);
            return 0;
        }
        // 已在保存中
        return 1;
    }

    /**
     * 预检查
     */
    public int preCheck(final int index) {
        return mSectionSet.getPreCheck().preCheck(index);
    }

    public void processWatermark() {
        mSectionSet.getWatermark().processWatermark();
    }

    public void refreshWatermarkUIStateByImageUri(final boolean hasWatermark, final boolean watermarkEditable) {
        // The refresh is posted, not run at once, and the two flags are captured in the runnable
        // at call time.
        mHandler.post(new DeferredTwoFlagActionRunnable(this, hasWatermark, watermarkEditable, 1));
    }

    public void setPreCheckListener(final int requestCode, final PhotoPreCheck.OnPreCheckListener listener) {
        // A null listener is not passed on to the pre-check section.
        if (listener != null) {
            mSectionSet.getPreCheck().setPreCheckListener(requestCode, listener);
        }
    }

    @Override
    public void updateOperationUI() {
        final boolean canUndo = mAdapter.canUndo();
        final boolean canRedo = mAdapter.canRedo();
        // The editor state gets the adapter's current undo/redo availability on every call.
        mEditorBase.onStackChanged(canUndo, canRedo);
        // The menu refresh runs only when onCreate found a preview UI controller.
        if (previewUIController != null) {
            mSectionSet.fireRefreshMenuItemIfNeed();
        }
        super.updateOperationUI();
    }

    /**
     * Set in onCreate only for an EditorPreviewState with an EditorPreviewUIController, and null
     * otherwise.
     */
    public EditorPreviewUIController previewUIController;
}
