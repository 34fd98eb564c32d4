/*
 * Shows a single-field dialog for naming a new local album and reports the outcome to a listener.
 * show creates the dialog once and keeps it in a field. Cancelling notifies the listener,
 * dismisses the dialog and clears the field so show can open a new one. Saving hands the entered
 * name to a CreateAlbumNameTask launched on the IO dispatcher in the application scope.
 */
package com.oplus.gallery.business_lib.menuoperation.helper;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.CreateAlbumNameTask;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.foundation.ui.dialog.SingleEditDialog;
import com.oplus.gallery.standard_lib.app.AppScope;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public class CreateAlbumHelper {

    /**
     *  SingleEditDialog的状态监听
     */
    public interface CreateAlbumEditDialogListener {

        /**
         * 创建成功
         * @param tagName 标签名称
         * @param tagId 标签id
         */
        void editSuccess(String tagName, @Nullable String tagId);

        /**
         * 取消创建
         */
        void editCancel();
    }

    public String albumName;

    public final Context context;

    public SingleEditDialog dialog;

    public CreateAlbumEditDialogListener listener;

    public CreateAlbumHelper(final Activity activity, final CreateAlbumEditDialogListener listener) {
        this.context = activity;
        this.listener = listener;
    }

    public void show() {
        // 判断dialog是否存在
        if (dialog != null) {
            // Returning here keeps repeated calls from stacking a second dialog while one is still
            // held.
            return;
        }
        dialog = new SingleEditDialog.Builder()
                .setContext(context)
                .setTitle(context.getString(R.string.model_create_local_album))
                .setHintText(context.getString(R.string.base_edit_text_hint))
                .setInputErrorToastResId(R.string.common_create_album_invalid_string)
                .setListener(confirmListener).create();
        dialog.show();
    }

    /**
     * The dialog's confirm listener, named so that its naming task can reach this helper.
     */
    public abstract class EditConfirmListener implements SingleEditDialog.ConfirmListener {
        public final CreateAlbumHelper helper = CreateAlbumHelper.this;
    }

    public final SingleEditDialog.ConfirmListener confirmListener =
            new EditConfirmListener() {
                @Override
                public void onCancelled() {
                    if (listener != null) {
                        listener.editCancel();
                    }
                    // Clearing the field after dismissing is what lets a later show build a fresh
                    // dialog.
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }

                @Override
                public void onSaved(String name) {
                    // The task runs on the IO dispatcher rather than the calling thread, and
                    // receiving this listener gives it the helper through the inherited helper
                    // field.
                    BuildersKt.launch(
                            AppScope.INSTANCE,
                            Dispatchers.getIO(),
                            CoroutineStart.DEFAULT,
                            new CreateAlbumNameTask(this, name, 0));
                }
            };

    public void updateDialogIfNeed() {
        // Does nothing unless a dialog is currently held.
        if (dialog != null) {
            dialog.updateIfNeed();
        }
    }
}
