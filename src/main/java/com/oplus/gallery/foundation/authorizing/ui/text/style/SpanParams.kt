package com.oplus.gallery.foundation.authorizing.ui.text.style

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View

import androidx.annotation.StringRes

import com.garberex.appcompat.statement.COUIStatementClickableSpan

/**
 * Abstract parameters responsible for describing spans in text.
 *
 * @property textResId Resource ID of localized text.
 * @property textResIds Resource IDs of localized text which needs to be spanned.
 * @property listeners Click listeners, same size as [textResIds].
 * @property searchFromEnd Default: false, search from the front of the text.
 */
class SpanParams @JvmOverloads constructor(
    @StringRes val textResId: Int,
    @StringRes val textResIds: IntArray? = null,
    val listeners: Array<OnSpanClickListener>? = null,
    val searchFromEnd: Boolean = false
) {
    /**
     * Returns "" when textResId is 0, or when listeners are missing or differ in count from
     * textResIds. With no textResIds it returns the plain string.
     */
    fun getText(context: Context): CharSequence {
        // Text is not valid.
        if (textResId == 0) return ""

        // no span text.
        textResIds?.takeIf { it.isNotEmpty() } ?: return context.getString(textResId)

        // Span listeners are not valid.
        listeners?.takeIf { it.isNotEmpty() && it.size == textResIds.size } ?: return ""

        val spansText: Array<out String> = textResIds.map { context.getString(it) }.toTypedArray()
        // textResId must be a format string with one placeholder per entry in textResIds. Example:
        // "Read %1$s and %2$s" with two ids.
        val formattedText = context.getString(textResId, *spansText)
        val spannableStringBuilder = SpannableStringBuilder(formattedText)
        spansText.forEachIndexed { i, spanText ->
            val start = if (searchFromEnd)
                // Only one occurrence is spanned. If "Terms" appears in both the body and the
                // link, searchFromEnd picks the later one.
                formattedText.lastIndexOf(spanText)  // Search from the end of the text.
            else
                formattedText.indexOf(spanText)  // Search from the beginning of the text.
            // Span text that is not found is skipped, and listeners[i] is then never wired.
            if (start == -1) return@forEachIndexed
            val changeColorClickSpan = object : COUIStatementClickableSpan(context) {
                override fun onClick(widget: View) {
                    super.onClick(widget)
                    // Relies on listeners and textResIds sharing the same index order.
                    listeners[i].onSpanClick()
                }
            }
            // Exclusive bounds keep text inserted at either edge outside the span.
            spannableStringBuilder.setSpan(
                changeColorClickSpan,
                start,
                start + spanText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableStringBuilder
    }

    /**
     * Listener interface for Spans click events.
     * [onSpanClick] - called when the matching span is clicked.
     */
    fun interface OnSpanClickListener {
        fun onSpanClick()
    }
}
