/*
 * Turns a JSON layout asset into GridTemplate objects for the picked-day layout. load parses the
 * asset named configName once into gridConfigs. The make methods then build head, body and extra
 * templates from it, using a grid map produced by the injected BaseGridFactory. Until load
 * succeeds, gridConfigs is null and every template method returns null. Each grid's position comes
 * from dash-separated integer multipliers in the config, applied to the widths and heights in the
 * grid map.
 */
package com.oplus.gallery.business_lib.seniorpicked.layout

import android.os.SystemClock
import com.google.gson.reflect.TypeToken
import com.oplus.gallery.business_lib.seniorpicked.layout.data.Grid
import com.oplus.gallery.business_lib.seniorpicked.layout.data.GridConfigItem
import com.oplus.gallery.business_lib.seniorpicked.layout.data.GridConfigs
import com.oplus.gallery.business_lib.seniorpicked.layout.data.GridTemplate
import com.oplus.gallery.business_lib.seniorpicked.layout.gridfactory.BaseGridFactory
import com.oplus.gallery.business_lib.util.AssetHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * 精选日的模版
 */
class PickedDayTemplater(val configName: String, private val gridFactory: BaseGridFactory) {
    private var gridConfigs: GridConfigs? = null
    /**
     * Each item's x and y strings are read as multipliers per grid-map index. For example, x =
     * "1-2" with gridMap[0].width = 100 and gridMap[1].width = 50 gives x += 100*1 + 50*2 = 200. A
     * missing index adds 0, and a segment that is not an integer makes toInt throw
     * NumberFormatException.
     */
    private fun makeTemplate(config: List<GridConfigItem>?, gridMap: HashMap<Int, Grid>): GridTemplate? {
        config ?: return null
        val template = GridTemplate()
        for (curConfig in config) {
            val xAxes = curConfig.x.split("-")
            val yAxes = curConfig.y.split("-")
            // A type missing from the map starts from a default Grid(). The copy keeps the +=
            // offsets below from changing the Grid stored in gridMap, which is shared across all
            // items and templates.
            val grid = (gridMap[curConfig.type] ?: Grid()).copy()
            var xIndex = 0
            for (xAxes in xAxes) {
                grid.x += (gridMap[xIndex++]?.width ?: 0F) * xAxes.toInt()
            }
            var yIndex = 0
            for (yAxes in yAxes) {
                grid.y += (gridMap[yIndex++]?.height ?: 0F) * yAxes.toInt()
            }
            template.add(grid)
        }
        return template
    }

    /**
     * A null config list gives null, not an empty list. Inner lists whose template comes back null
     * are skipped.
     */
    private fun makeTemplateList(config: List<List<GridConfigItem>>?, gridMap: HashMap<Int, Grid>): List<GridTemplate>? {
        config ?: return null
        val templateList = ArrayList<GridTemplate>()
        config.forEach {
            val template = makeTemplate(it, gridMap)
            template?.let { templateList.add(it) }
        }
        return templateList
    }


    /**
     * Only the first successful parse is kept. A parse that leaves gridConfigs null is retried on
     * the next call.
     */
    fun load() {
        if (gridConfigs != null) {
            return
        }
        // Holds the start time, so the log below can report the parse duration in milliseconds.
        val cost = SystemClock.elapsedRealtime()
        gridConfigs =
            AssetHelper.parseJsonConfig(ContextGetter.context, configName, object : TypeToken<GridConfigs>() {}.type)
        GLog.d(
            TAG,
            StringBuilder("load:configName=").append(configName)
                .append(",head config =").append(gridConfigs?.headTemplate?.size)
                .append(",body configs=").append(gridConfigs?.bodyTemplates?.size)
                .append(",extraSize=").append(gridConfigs?.extraTemplates?.size)
                .append("cost=").append(SystemClock.elapsedRealtime() - cost)
                .toString()
        )
    }

    fun makeGridTypeMap(cellInRatio: Float, columns: Float) =
        gridFactory.makeGridMap(cellInRatio, columns)

    fun makeBodyTemplateList(gridTypeMap: HashMap<Int, Grid>): List<GridTemplate>? {
        return makeTemplateList(gridConfigs?.bodyTemplates, gridTypeMap)
    }

    fun makeHeadTemplate(gridTypeMap: HashMap<Int, Grid>): GridTemplate? {
        return makeTemplate(gridConfigs?.headTemplate, gridTypeMap)
    }

    /**
     * Templates are keyed by template.size. If two extra templates share a size, the later one
     * overwrites the earlier one.
     */
    fun makeExtraTemplate(gridTypeMap: HashMap<Int, Grid>): HashMap<Int, GridTemplate>? {
        return makeTemplateList(gridConfigs?.extraTemplates, gridTypeMap)?.let {
            val hashMap = HashMap<Int, GridTemplate>()
            it.forEach { template ->
                hashMap[template.size] = template
            }
            hashMap
        }
    }

    companion object {
        private const val TAG = "PickedDayTemplater"
    }
}
