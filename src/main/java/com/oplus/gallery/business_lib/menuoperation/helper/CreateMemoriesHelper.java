/*
 * Shows a single-field dialog for naming a new memories album and passes either the entered name
 * or the cancellation to an EditDialogListener. The dialog is held in a field from show until
 * either button closes it. The field is cleared on both paths, so show can open the dialog again.
 */
package com.oplus.gallery.business_lib.menuoperation.helper;

import android.content.Context;

import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.foundation.ui.dialog.SingleEditDialog;

/**
 * 创建回忆流程Helper
 */
public class CreateMemoriesHelper {
    public final Context context;

    public EditDialogListener listener;

    public SingleEditDialog dialog;

    public CreateMemoriesHelper(Context context, EditDialogListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        // 判断dialog是否存在
        if (dialog != null) {
            return;
        }
        String title = context.getString(R.string.base_create_memories_album);
        String hintText = context.getString(R.string.base_edit_memories_text_hint);
        dialog = new SingleEditDialog.Builder()
                .setContext(context)
                .setTitle(title)
                .setHintText(hintText)
                .setInputEmptyToastResId(R.string.common_memory_rename_error2)
                .setInputErrorToastResId(R.string.common_create_memory_invalid_string)
                .setListener(confirmListener).create();
        dialog.show();
    }

    public final SingleEditDialog.ConfirmListener confirmListener =
            new SingleEditDialog.ConfirmListener() {
                @Override
                public void onCancelled() {
                    if (listener != null) {
                        listener.editCancel();
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }

                @Override
                public void onSaved(String name) {
                    // The listener gets the name before the dialog is dismissed and the field
                    // cleared, so it runs while the dialog is still shown.
                    if (listener != null) {
                        listener.editSuccess(name);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            };

    /**
     * 按需更新创建Dialog
     */
    public void updateDialogIfNeed() {
        // context is final but still null if the constructor received null, so both values are
        // checked before updating.
        if ((dialog == null) || (context == null)) {
            return;
        }
        dialog.updateIfNeed();
    }
}
