/*
 * Base linear-layout class for tip views, whose subclasses decide how the tip is shown and
 * dismissed.
 */
package com.oplus.gallery.business_lib.securityshare.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

abstract class ShareTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    abstract fun showTipsView()

    abstract fun dismissTipView()
}
