/*
 * A plain top tip whose behaviour all comes from TopTipView; every constructor ends in the
 * four-argument one, which supplies the common_top_tips_next layout.
 */
package com.oplus.gallery.standard_lib.ui.prompt

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import com.oplus.gallery.foundation.ui.R

class NextTopTipView : TopTipView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) :
            this(context, attrs, defStyleAttr, 0)

    /**
     * The shorter constructors pass 0 for the style attribute and the style resource.
     */
    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int,
                @StyleRes defStyleRes: Int) : super(context, attrs, defStyleAttr,
        defStyleRes, R.layout.common_top_tips_next)
}
