/*
 * Applies blur edits to the picture: the sheet keeps the BlurEntry last confirmed by
 * EditorBlurringUIController and asks its BlurProcessor to render it on the sheet texture, to save
 * it, or to render it again on resume. onForeCreate creates the processor, and it must exist
 * before onCreate registers the confirm listener, because registering can fire a confirmation at
 * once. Press and release on the blur view reach the sheet through the controller's touch listener
 * and switch compare on and off.
 */
package com.oplus.gallery.pictureeditorpage.app.blur;

import com.oplus.gallery.photoeditor.editingvvm.blur.BlurEntry;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.app.blur.processor.BlurProcessor;
import com.oplus.gallery.pictureeditorpage.base.RenderSheet;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;

/**
 * 模糊页的Sheet
 */
public class BlurSheet extends RenderSheet<BlurProcessor> {
    /**
     * The controller passes its own mCurrentEntry here, so later progress edits in the controller
     * show up in this object too. It stays null until the first confirmation, and while it is null
     * saving returns false and resumeJob does nothing.
     */
    public BlurEntry mBlurEntry;

    /**
     * 默认构造函数，默认显示Preview
     */
    public BlurSheet() {
        mShowPreview = true;
    }

    @Override
    public boolean hasModified() {
        // Counts as modified only when an entry has been confirmed and its progress
        // is anything but 0. A progress of 0 counts as unchanged.
        return mBlurEntry != null && mBlurEntry.getCurrentProgress() != 0;
    }

    @Override
    public boolean doSaveJob(Texture texture, AsyncLoader.JobCallback<Texture> callback) {
        // Stays false when nothing has been confirmed; otherwise the processor's own result is
        // returned.
        boolean ret = false;
        if (mBlurEntry != null) {
            ret = mProcessor.doSaveJob(texture, mBlurEntry, callback);
        }
        return ret;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Callbacks are wired only when this sheet is hosted by EditorBlurringState with its
        // matching controller; any other host leaves the sheet without blur parameters or compare
        // touches.
        if (mEditorBase instanceof EditorBlurringState) {
            EditorBaseUIController uiController = mEditorBase.getUIController();
            if (uiController instanceof EditorBlurringUIController) {
                EditorBlurringUIController blurUiController = (EditorBlurringUIController) uiController;
                // 注册模糊的参数回调
                blurUiController.setOnBlurringChangeConfirmListener(new EditorBlurringUIController.OnBlurringChangeConfirmListener() {
                    @Override
                    public void onBlurringChangeConfirm(BlurEntry blurEntry) {
                        // Stored before rendering so that hasModified, doSaveJob and resumeJob all
                        // work on the entry that was just drawn.
                        mBlurEntry = blurEntry;
                        mProcessor.doBlur(mTexture, blurEntry);
                    }
                });

                // 设置touch事件监听
                blurUiController.setOnTouchDownUpListener(new EditorBlurringUIController.OnTouchDownUpListener() {
                    @Override
                    public void touchDown() {
                        // A press on the blur view passes true to onCompare, and the matching
                        // release passes false.
                        BlurSheet.this.onCompare(true);
                    }

                    @Override
                    public void touchUp() {
                        BlurSheet.this.onCompare(false);
                    }
                });
            }
        }
    }

    @Override
    public void onForeCreate() {
        // 设置Processor
        mProcessor = new BlurProcessor(mLoader);
    }

    @Override
    public int onSave(EditorBaseState.OnSavedListener listener) {
        return super.onSave(listener);
    }

    @Override
    public void resumeJob() {
        // Draws the last confirmed entry again on the current texture, and skips the work if
        // either one is missing.
        if (mTexture != null && mBlurEntry != null) {
            mProcessor.doBlur(mTexture, mBlurEntry);
        }
    }

    @Override
    public String getSheetTag() {
        return "BlurSheet";
    }
}
