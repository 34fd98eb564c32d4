/*
 * Adds to RectAnimator a horizontal gap and per-row vertical gaps for one block, each interpolated
 * between its start and end value by the inherited process.
 */
package com.oplus.gallery.timelinepage.animation

import com.oplus.gallery.business_lib.timeline.animation.RectAnimator
import com.oplus.gallery.business_lib.timeline.layout.LayoutConfig

class BlockAnimator(val layoutConfig: LayoutConfig, val itemCount: Int) : RectAnimator() {

    var startHGap = 0
    var endHGap = 0

    /**
     * Holds one gap for each boundary between rows, so rowOfBlock rows give rowOfBlock - 1
     * entries.
     */
    val startVGaps = IntArray(layoutConfig.rowOfBlock - 1)

    val endVGaps = IntArray(layoutConfig.rowOfBlock - 1)

    /** 当前的垂直间隙。 */
    val currentVGaps: IntArray = IntArray(layoutConfig.rowOfBlock - 1)
        get() {
            // The same array is refilled on every read, so a held reference changes on the next
            // read.
            startVGaps.indices.forEach { index ->
                field[index] = compute(startVGaps[index], endVGaps[index], process)
            }
            return field
        }

    /** 当前的水平间隙。 */
    val currentHGap
        get() = compute(startHGap, endHGap, process)
}
