// Stand-in for the outside UI library's window feature: the window's fold state.
package com.garberex.component.responsiveui.status

data class WindowFeature(val foldingState: FoldingState = FoldingState.UNKNOWN)
