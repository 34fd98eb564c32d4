/*
 * A RecyclerView that divides both fling velocities by flingScale + 1 before the normal fling; the
 * default of 0 leaves them unchanged.
 */
package com.oplus.aiunit.vision

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class ScaledFlingRecyclerView(context: Context, attributeSet: AttributeSet?) : RecyclerView(context, attributeSet) {

    var flingScale: Float = 0f

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        // The division is done in float and toInt truncates toward zero, so with flingScale 1 a
        // velocity of 3001 becomes 1500.
        return super.fling((velocityX / (flingScale + 1)).toInt(), (velocityY / (flingScale + 1)).toInt())
    }
}
