// Stand-in for the outside UI library's window-feature source. A device without a fold sensor
// (the host here) is never unfolded, so the fold state is UNKNOWN; b holds the latest WindowFeature.
package com.garberex.component.responsiveui

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.garberex.component.responsiveui.status.FoldingState
import com.garberex.component.responsiveui.status.WindowFeature

open class ResponsiveUIFeature {
    @JvmField
    val b = MutableLiveData<WindowFeature>()

    companion object {
        @JvmStatic
        fun getFoldingState(activity: Activity?): FoldingState = FoldingState.UNKNOWN
    }
}
