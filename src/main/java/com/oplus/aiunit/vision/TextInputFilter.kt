/*
 * One InputFilter class serving three hosts chosen by variant: 0 delegates to the photo editor
 * caption drawable's filter, 1 applies the custom-info dialog's emoji rule, any other value
 * delegates to the picture editor caption drawable. host must match the variant, or the cast
 * throws ClassCastException.
 */
package com.oplus.aiunit.vision

import android.text.InputFilter
import android.text.Spanned

import com.oplus.gallery.foundation.util.text.TextUtil
import com.oplus.gallery.photoeditor.editingvvm.border.caption.CaptionTextDrawable
import com.oplus.gallery.photoeditor.editingvvm.watermark.dialog.CustomInfoEditDialogHelper
import com.oplus.gallery.pictureeditorpage.app.border.caption.CaptionTextDrawable as PictureCaptionTextDrawable

class TextInputFilter(
    private val host: Any,
    private val variant: Int
) : InputFilter {

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        return when (variant) {
            0 -> {
                (host as CaptionTextDrawable).getInputFilter().filter(source, start, end, dest, dstart, dend)
            }
            1 -> {
                val helper = host as CustomInfoEditDialogHelper
                // Reject the input if emoji are not supported and it contains any.
                if (helper.supportEmoji.not() && TextUtil.containsEmoji(source)) {
                    helper.errorState = 1
                    // Returning the span of dest being replaced keeps the existing text, so the
                    // typed input is dropped; with a null dest this yields null, which InputFilter
                    // treats as accepting the input.
                    dest?.subSequence(dstart, dend)
                } else {
                    // Returning source unchanged accepts the input as typed, and the error state
                    // is reset to 0.
                    helper.errorState = 0
                    source
                }
            }
            else -> {
                (host as PictureCaptionTextDrawable).getInputFilter().filter(source, start, end, dest, dstart, dend)
            }
        }
    }
}
