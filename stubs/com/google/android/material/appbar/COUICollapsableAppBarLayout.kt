// Stand-in for the outside UI library's collapsible app bar: a Material AppBarLayout; updateSubtitle
// re-lays out its title area.
package com.google.android.material.appbar

import android.content.Context
import android.util.AttributeSet

open class COUICollapsableAppBarLayout : AppBarLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun updateSubtitle() {
        requestLayout()
    }
}
