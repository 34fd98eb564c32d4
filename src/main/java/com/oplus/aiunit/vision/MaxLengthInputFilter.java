package com.oplus.aiunit.vision;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.oplus.gallery.foundation.util.text.TextUtil;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;

/**
 * Caps the field at maxLength characters. A toast appears only when new text is cut to fit beside
 * existing content.
 */
public final class MaxLengthInputFilter implements InputFilter {
    public final int maxLength;
    public final CharSequence toastMessage;

    public MaxLengthInputFilter(int maxLength, CharSequence toastMessage) {
        this.maxLength = maxLength;
        this.toastMessage = toastMessage;
    }

    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
        int maxLength = this.maxLength;
        CharSequence toastMessage = this.toastMessage;
        String tag = TextUtil.TAG;
        if (!TextUtils.isEmpty(charSequence)) {
            int length = charSequence.length();
            // When the field is empty, overlong input is cut to maxLength with no toast.
            if (TextUtils.isEmpty(spanned) && length > maxLength) {
                charSequence = charSequence.subSequence(0, maxLength);
            } else {
                // The room left is floored at 0. With maxLength 10 and 8 characters present, 2
                // remain, so pasting "abcd" inserts "ab".
                int remaining = Math.max(maxLength - spanned.length(), 0);
                if (length > remaining) {
                    ToastUtil.showShortToast(toastMessage);
                    charSequence = charSequence.subSequence(0, remaining);
                }
            }
        }
        return charSequence;
    }
}
