// Stand-in for the outside UI library's statement link span: a ClickableSpan drawn in the theme's
// link colour without an underline.
package com.garberex.appcompat.statement

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

open class COUIStatementClickableSpan(private val context: Context) : ClickableSpan() {
    override fun onClick(widget: View) {
        widget.invalidate()
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
