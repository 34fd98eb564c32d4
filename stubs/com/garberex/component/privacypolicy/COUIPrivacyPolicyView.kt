// Stand-in for the outside UI library's privacy-policy view: a vertical LinearLayout that the
// app fills, block by block, with a title and sections of titles and paragraphs (see
// PrivacyPolicyDsl.kt for the calls that add them).
package com.garberex.component.privacypolicy

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView

open class COUIPrivacyPolicyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }

    /** Adds one text block; [block] gets the new TextView and returns its text. */
    internal fun addText(sizeSp: Float, bold: Boolean, topDp: Int, block: (TextView) -> CharSequence): TextView {
        val view = TextView(context)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
        if (bold) view.setTypeface(view.typeface, Typeface.BOLD)
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        lp.topMargin = (topDp * resources.displayMetrics.density).toInt()
        addView(view, lp)
        view.text = block(view)
        return view
    }

    /** One section of the page: the titles and paragraphs added through it follow in order. */
    class Section internal constructor(internal val view: COUIPrivacyPolicyView)
}
