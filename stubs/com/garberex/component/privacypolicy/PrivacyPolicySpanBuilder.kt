// Stand-in for the outside UI library's link builder for privacy-policy text: makes the given
// words of a text clickable in its TextView.
package com.garberex.component.privacypolicy

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

class PrivacyPolicySpanBuilder(@JvmField val a: TextView, private val text: String) {

    /** The text with each occurrence of [link] clickable; a click calls [listener]. */
    fun setLink(link: String, listener: View.OnClickListener): CharSequence {
        val span = SpannableString(text)
        if (link.isNotEmpty()) {
            var start = text.indexOf(link)
            while (start >= 0) {
                span.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) = listener.onClick(widget)
                }, start, start + link.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                start = text.indexOf(link, start + link.length)
            }
        }
        a.movementMethod = LinkMovementMethod.getInstance()
        return span
    }
}
