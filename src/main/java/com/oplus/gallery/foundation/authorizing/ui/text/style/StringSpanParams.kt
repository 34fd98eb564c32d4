/*
 * Turns text into clickable text: each phrase given as a string resource id becomes a span that
 * forwards taps to the listener at the same array index.
 */
package com.oplus.gallery.foundation.authorizing.ui.text.style

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import com.garberex.appcompat.statement.COUIStatementClickableSpan

class StringSpanParams @JvmOverloads constructor(
    val text: String?,
    val stringIds: IntArray? = null,
    val listeners: Array<OnSpanClickListener>? = null
) {
    fun interface OnSpanClickListener {
        fun onSpanClick()
    }

    /**
     * Without ids the text comes back unchanged, but ids need a non-empty listener array of equal
     * length, otherwise the result is empty.
     */
    fun getText(context: Context): CharSequence {
        if (text == null) {
            return ""
        }
        if (stringIds == null) {
            return text
        }
        if (stringIds.isEmpty()) {
            return text
        }
        listeners ?: return ""
        if (listeners.isEmpty()) {
            return ""
        }
        if (stringIds.size != listeners.size) {
            return ""
        }
        val strings: List<String> = stringIds.map { context.getString(it) }
        val builder = SpannableStringBuilder(text)
        strings.forEachIndexed { index, string ->
            val start: Int = text.indexOf(string)
            if (start < 0) return@forEachIndexed
            builder.setSpan(
                object : COUIStatementClickableSpan(context) {
                    override fun onClick(widget: View) {
                        super.onClick(widget)
                        listeners[index].onSpanClick()
                    }
                },
                start, start + string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return builder
    }
}
