// Stand-in for the outside UI library's collapsing toolbar: a Material CollapsingToolbarLayout that
// knows whether it is expanded or collapsed.
package com.google.android.material.appbar

import android.content.Context
import android.util.AttributeSet

open class COUICollapsingToolbarLayout : CollapsingToolbarLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var offset = 0
    private var editStyle = false
    private var insideSideNavigationBar = false

    val isExpanded: Boolean get() = offset == 0

    val isCollapsed: Boolean get() = height > 0 && -offset >= height - minimumHeight

    fun setEditStyle(edit: Boolean) {
        editStyle = edit
    }

    fun setIsInsideSideNavigationBar(inside: Boolean) {
        insideSideNavigationBar = inside
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as? AppBarLayout)?.addOnOffsetChangedListener { _, verticalOffset -> offset = verticalOffset }
    }
}
