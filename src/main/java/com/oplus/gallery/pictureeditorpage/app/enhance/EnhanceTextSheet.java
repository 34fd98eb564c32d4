/*
 * Runs the OCR and save steps of the text-enhance editing sheet. initialize must run first,
 * because it creates the main-thread Handler that saveFileComplete posts through. ocrImage hands
 * the bitmap and callback to the inherited post as a TaskDispatchRunnable. onSave shows a saving
 * dialog and starts the adapter's save with a callback that closes the dialog. It stores the
 * adapter's answer in isSaving, and while that is true further onSave calls return 1.
 */
package com.oplus.gallery.pictureeditorpage.app.enhance;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.FiveSlotActionRunnable;
import com.oplus.aiunit.vision.SaveDismissListener;
import com.oplus.aiunit.vision.TaskDispatchRunnable;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.supertext.SuperTextOcrCallback;
import com.oplus.gallery.foundation.ui.dialog.LoadingHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.base.PhotoEditorView;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.app.enhance.common.SuperTextImagePack;
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader;
import com.oplus.gallery.pictureeditorpage.frame.task.SaveFileTask;

public class EnhanceTextSheet extends BaseSuperTextSheet {
    /**
     * Set from the result of mAdapter.saveFile in onSave; while it is true, onSave starts no new
     * save.
     */
    public boolean isSaving;
    public Handler mainHandler;

    @Override
    public void initialize(PictureContext context, PhotoEditorView photoEditorView, EditorBaseState state,
                           EditorPhotoDataAdapter adapter) {
        super.initialize(context, photoEditorView, state, adapter);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public boolean hasModified() {
        // The sheet counts as modified only when the adapter holds an undoable step; no other
        // state is checked.
        return mAdapter.canUndo();
    }

    @Override
    public void generateTexture(@NonNull GLESLoader.GLJobContext context) {

    }

    public void ocrImage(Bitmap bitmap, SuperTextOcrCallback callback) {
        post(new TaskDispatchRunnable(this, bitmap, callback, 1));
    }

    @Override
    public int onSave(EditorBaseState.OnSavedListener savedListener) {
        GLog.d("EnhanceTextSheet", LogTextBuilderUtils.newLogBuilder("onSave, mIsSaving = ").append(isSaving)
                .append(", this = ").append(this).toString());
        if (!isSaving) {
            SuperTextImagePack curPhoto = getImagePack();
            if (null == curPhoto) {
                // With no image pack, 4 is returned before any dialog is shown or isSaving is
                // touched.
                return 4;
            }
            LoadingHelper helper = new LoadingHelper(getContext(), R.string.common_msg_saving);
            helper.showDialog(0);
            SaveFileTask.SaveJobCallback callback = new SaveFileTask.SaveJobCallback() {
                @Override
                public void onTip(int tipCode) {
                    if (savedListener != null) {
                        savedListener.onSaveFileTip(tipCode);
                        // The dialog is hidden at once only for tip code 3, and only when a
                        // listener exists; other tips leave it showing until onComplete.
                        if (3 == tipCode) {
                            helper.hideDialog(0);
                        }
                    }
                }

                @Override
                public void onComplete(@Nullable Uri imageUri, @Nullable Path imagePath, @Nullable Path webpPath,
                                       String tipMsg, Bitmap resultBitmap) {
                    // Unlike the tip path, this hide passes 500 instead of 0; the dismiss listener
                    // set next carries the Uri, paths, listener, bitmap and tip message onward
                    // once the dialog closes.
                    helper.hideDialog(500);
                    helper.setOnDialogDismissListener(new SaveDismissListener(EnhanceTextSheet.this, helper, imageUri,
                            imagePath, webpPath, savedListener, resultBitmap, tipMsg));
                }
            };
            // The saveFile result becomes the saving flag, so a false result lets the next onSave
            // try again; 0 is returned either way.
            isSaving = mAdapter.saveFile(curPhoto, savedListener, callback, false);
            return 0;
        } else {
            return 1;
        }
    }

    public void saveFileComplete(@Nullable Uri imageUri,
                                 @Nullable Path imagePath,
                                 @Nullable Path webpPath,
                                 EditorBaseState.OnSavedListener onSavedListener,
                                 Bitmap curBitmap) {
        // Wraps the listener and the results with code 4 and runs them on the main looper, so the
        // listener is reached on the UI thread whichever thread calls this.
        Runnable runnable = new FiveSlotActionRunnable(onSavedListener, imageUri, imagePath, webpPath, curBitmap, 4);
        mainHandler.post(runnable);
    }
}
