/*
 * Keeps a process-wide selector that maps a column count of 3, 4 or 6 to its own typesetting. Each
 * typesetting is backed by a distinct JSON asset and grid factory. select fills the cache on first
 * use or after clear, returns null for a zero ratio or an unsupported column count, and otherwise
 * delegates to the typesetting's makeConfig. Typesettings are created and their assets loaded only
 * through getTypesetting, which caches each one.
 */
package com.oplus.gallery.business_lib.seniorpicked.layout

import com.oplus.gallery.business_lib.seniorpicked.layout.data.PickedDayTypesettingConfig
import com.oplus.gallery.business_lib.seniorpicked.layout.gridfactory.FourGridFactory
import com.oplus.gallery.business_lib.seniorpicked.layout.gridfactory.SixGridFactory
import com.oplus.gallery.business_lib.seniorpicked.layout.gridfactory.ThreeGridFactory
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.LazyThreadSafetyMode

/**
 * 精选日 拼版选择器
 */
class PickedDayTypesettingSelector {
    enum class GridType(val column: Int) {
        THREE_GRID(3),
        FOUR_GRID(4),
        SIX_GRID(6)
    }

    enum class ConfigFile(val config: String) {
        THREE_GRID("picked_day_three_grid_typesetting.json"),
        FOUR_GRID("picked_day_four_grid_typesetting.json"),
        SIX_GRID("picked_day_six_grid_typesetting.json")
    }

    /**
     * Holds at most one typesetting per GridType, all created by getTypesetting.
     */
    private val typesettingCache = HashMap<GridType, PickedDayTypesetting>()

    fun select(column: Int, cellInRatio: Float): PickedDayTypesettingConfig? {
        GLog.d(TAG, "select.")
        // Loading happens before the ratio check, so even a rejected call fills the cache.
        if (typesettingCache.isEmpty()) {
            load()
        }
        if (cellInRatio == 0F) {
            return null
        }
        // A column count outside 3, 4 and 6, for example 5, yields null.
        val type = when (column) {
            GridType.THREE_GRID.column -> GridType.THREE_GRID
            GridType.FOUR_GRID.column -> GridType.FOUR_GRID
            GridType.SIX_GRID.column -> GridType.SIX_GRID
            else -> null
        }
        type ?: return null
        val typesetting = typesettingCache[type]
        GLog.d(TAG, "select: $type")
        return typesetting?.makeConfig(cellInRatio)
    }

    fun clear() {
        typesettingCache.clear()
    }

    fun load() {
        GLog.d(TAG, "load.")
        getTypesetting(GridType.THREE_GRID)
        getTypesetting(GridType.FOUR_GRID)
        getTypesetting(GridType.SIX_GRID)
    }

    /**
     * A cached instance is returned as is. A new one runs initialize, which parses its asset,
     * before it is stored, so cached entries are always loaded.
     */
    private fun getTypesetting(gridType: GridType): PickedDayTypesetting {
        val typesetting = typesettingCache[gridType]
        if (typesetting != null) {
            return typesetting
        }
        val newTypesetting = when (gridType) {
            GridType.THREE_GRID -> PickedDayTypesetting(
                GridType.THREE_GRID.column,
                PickedDayTemplater(ConfigFile.THREE_GRID.config, ThreeGridFactory())
            )

            GridType.FOUR_GRID -> PickedDayTypesetting(
                GridType.FOUR_GRID.column,
                PickedDayTemplater(ConfigFile.FOUR_GRID.config, FourGridFactory())
            )

            GridType.SIX_GRID -> PickedDayTypesetting(
                GridType.SIX_GRID.column,
                PickedDayTemplater(ConfigFile.SIX_GRID.config, SixGridFactory())
            )
        }
        newTypesetting.initialize()
        typesettingCache[gridType] = newTypesetting
        return newTypesetting
    }

    companion object {
        private const val TAG = "PickedDayTypesettingSelector"

        /**
         * SYNCHRONIZED lazy ensures that concurrent first accesses share one selector.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PickedDayTypesettingSelector()
        }

        val instance by instanceLazy
    }
}
