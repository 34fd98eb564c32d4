/*
 * A LinearLayout that adds its layoutChangeListener when attached to a window and removes it when
 * detached.
 */
package com.oplus.gallery.foundation.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class DialogRootLayout @JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    // Read only at attach and detach. A value set while attached is added at the next attach;
    // detach removes whatever value is held at that moment.
    var layoutChangeListener: View.OnLayoutChangeListener? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        layoutChangeListener?.let { this.addOnLayoutChangeListener(it) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.removeOnLayoutChangeListener(layoutChangeListener)
    }
}
