/*
 * Keeps the dialog in step with its edit box after each edit. It forwards the new text to the
 * listener's onTextChange, enables the submit button only for non-empty text, and mirrors the text
 * into the preview, showing the edit box's hint when the text is empty. The two earlier callbacks
 * are left empty.
 */
package com.oplus.gallery.photoeditor.common;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

public class SimpleEditTextWatcher implements TextWatcher {
    public final SimpleEditTextDialog dialog;

    public SimpleEditTextWatcher(SimpleEditTextDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (dialog.submitListener != null && s != null) {
            dialog.submitListener.onTextChange(s.toString());
        }

        if (s != null) {
            dialog.submitButton.setEnabled(!TextUtils.isEmpty(s.toString()));
        }

        // 更新预览文字，内容为空时显示提示文字
        if (dialog.previewText != null && s != null) {
            if (TextUtils.isEmpty(s.toString())) {
                dialog.previewText.setText(dialog.editText.getHint());
            } else {
                dialog.previewText.setText(s);
            }
        }
    }
}
