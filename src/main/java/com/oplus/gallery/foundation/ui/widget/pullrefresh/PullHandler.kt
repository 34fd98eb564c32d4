/*
 * Answers whether a child can no longer scroll up (drag) or down (pull).
 */
package com.oplus.gallery.foundation.ui.widget.pullrefresh

import android.view.View

internal class PullHandler : IPullHandler {
    override fun canChildDrag(v: View) = !v.canScrollVertically(-1)
    override fun canChildPull(v: View) = !v.canScrollVertically(1)
}
