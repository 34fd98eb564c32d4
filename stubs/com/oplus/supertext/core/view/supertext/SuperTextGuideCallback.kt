// Stand-in for the super text SDK's guide animation callback.
package com.oplus.supertext.core.view.supertext

import android.graphics.PointF

interface SuperTextGuideCallback {
    fun onGuideStart(centerPoint: PointF)
    fun onGuideEnd()
    fun onHighlightAnimEnd() {}
}
