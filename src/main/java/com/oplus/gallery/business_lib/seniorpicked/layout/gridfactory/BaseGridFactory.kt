/*
 * Builds Grid values keyed by grid type. makeGridMap asks makeGrid for each type in the
 * constructor's list, so a subclass that overrides makeGrid shapes every map it returns. Types 0
 * and 3 have fixed sizes, type 2 is sized from columnF and aspectRatio, and any other type gets a
 * default Grid.
 */
package com.oplus.gallery.business_lib.seniorpicked.layout.gridfactory

import com.oplus.gallery.business_lib.seniorpicked.layout.data.Grid
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.math.floor

abstract class BaseGridFactory(private val girdTypeList: List<Int>) : IGridFactory {
    open val tag: String = "BaseGridFactory"

    /**
     * If a type is listed twice, it is computed twice and the later put replaces the earlier
     * entry.
     */
    final override fun makeGridMap(aspectRatio: Float, columnF: Float): HashMap<Int, Grid> {
        return HashMap<Int, Grid>().apply {
            girdTypeList.forEach { gridType ->
                put(gridType, makeGrid(gridType, aspectRatio, columnF))
            }
        }
    }

    override fun makeGrid(gridType: Int, aspectRatio: Float, columnF: Float): Grid {
        return when (gridType) {
            0 -> Grid(0, 1f, 1f)
            3 -> Grid(3, 2f, 1f)
            2 -> {
                // A zero ratio would divide by zero below, so a grid of size 0 by 0 is returned
                // instead.
                if (aspectRatio == 0f) {
                    GLog.e(TAG, "makeLargeGrid aspectRatio=$aspectRatio,columnF=$columnF")
                    Grid(2, 0f, 0f)
                } else {
                    val screenHeightF = columnF / aspectRatio
                    //取到小数点前高度 coerceIn在范围内
                    var targetHeightF = floor(screenHeightF).coerceIn(columnF * 0.5f, columnF)
                    // Example: columnF 4 and ratio 1.2 give 3.33, which floors to 3. Since 3/3.33
                    // = 0.9 is above 0.8, the height becomes 2.4. Ratio 0.5 gives 8, which is
                    // clamped to 4 and kept because 4/8 = 0.5.
                    if (targetHeightF / screenHeightF > 0.8f) {
                        targetHeightF *= 0.8f
                    }
                    GLog.d(
                        TAG,
                        "makeLargeGrid aspectRatio=$aspectRatio" +
                            ", columnF=$columnF" +
                            ", screenHeightF=$screenHeightF" +
                            ", targetHeightF=$targetHeightF"
                    )
                    Grid(2, columnF, targetHeightF)
                }
            }
            else -> Grid()
        }
    }

    companion object {
        private const val TAG = "BaseGridFactory"
    }
}
