// Stand-in for the doodle engine's dp-to-pixel helper (the view's display density).
package com.valberen.vfxsdk.doodleengine.util

import android.view.View
import kotlin.math.roundToInt

fun dp2px(view: View, dp: Float): Int = (dp * view.resources.displayMetrics.density).roundToInt()
