/*
 * Vets each edit with a check picked by caseId and, when the check fails, shows the given message
 * and keeps the old text in place of the edit.
 */
package com.oplus.aiunit.vision;

import android.text.InputFilter;
import android.text.Spanned;

import com.oplus.gallery.foundation.util.text.TextUtil;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;

// Rejects input containing emoji or illegal file name characters and shows a toast
public final class ToastInputFilter implements InputFilter {
    public final int caseId;
    public final CharSequence message;

    public ToastInputFilter(CharSequence charSequence, int caseId) {
        this.caseId = caseId;
        this.message = charSequence;
    }

    @Override
    public final CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
        // Case 0 tests for emoji; any other caseId tests for characters not allowed in file names.
        switch (this.caseId) {
            case 0:
                CharSequence errorMsg = this.message;
                if (!TextUtil.containsEmoji(charSequence)) {
                    // Returning the source unchanged accepts the input as typed.
                    return charSequence;
                }
                ToastUtil.showShortToast(errorMsg);
                // Returning the destination slice being replaced keeps the old text, so the edit
                // is dropped; with no destination, the input is returned and passes.
                return spanned != null ? spanned.subSequence(dstart, dend) : charSequence;
            default:
                CharSequence errorMsg2 = this.message;
                if (!TextUtil.containsIllegalCharFileName(charSequence)) {
                    return charSequence;
                }
                ToastUtil.showShortToast(errorMsg2);
                return spanned != null ? spanned.subSequence(dstart, dend) : charSequence;
        }
    }
}
