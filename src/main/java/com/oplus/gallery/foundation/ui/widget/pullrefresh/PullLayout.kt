package com.oplus.gallery.foundation.ui.widget.pullrefresh

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * The pull-to-refresh container. Its prompt container shows the pull state and is put back to
 * rest once a pull has ended.
 */
class PullLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    var promptContainer: View? = null

    companion object {
        /** Puts the prompt container back to rest: no offset, hidden. */
        fun resetPromptContainer(layout: PullLayout) {
            layout.promptContainer?.apply {
                translationY = 0f
                visibility = View.GONE
            }
        }
    }
}
