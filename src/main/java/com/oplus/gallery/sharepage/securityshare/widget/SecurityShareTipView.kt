package com.oplus.gallery.sharepage.securityshare.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.oplus.gallery.business_lib.securityshare.widget.ShareTipView
import com.oplus.gallery.sharepage.R

/**
 * Security share tip view, contains a tip view and a cancel view to dismiss itself.
 */
class SecurityShareTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ShareTipView(context, attrs, defStyleAttr) {
    init {
        // attachToRoot is false, so the inflated root is returned and then added explicitly. Its
        // click listener is set on it first.
        val rootView = LayoutInflater.from(context).inflate(
            R.layout.main_security_share_tips_layout,
            this,
            false,
        )
        rootView.findViewById<ImageView>(R.id.iv_tips_cancel).setOnClickListener {
            dismissTipView()
        }
        // Consume clicks on the tip so they don't reach the views below.
        rootView.setOnClickListener { }
        addView(rootView)
    }

    override fun showTipsView() {
        visibility = View.VISIBLE
    }

    override fun dismissTipView() {
        // Only a visible tip is hidden. An INVISIBLE tip keeps that state.
        if (visibility == View.VISIBLE) {
            visibility = View.GONE
        }
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
