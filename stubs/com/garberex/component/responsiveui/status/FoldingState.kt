// Stand-in for the outside UI library's fold states.
package com.garberex.component.responsiveui.status

enum class FoldingState {
    UNKNOWN, FOLD, UNFOLD
}
