// Stand-in for the outside UI library's grid margin sizes.
package com.garberex.component.responsiveui.layoutgrid

enum class MarginType(val marginDp: Int) {
    MARGIN_SMALL(16),
    MARGIN_LARGE(24),
}
