/*
 * Maps lowercased series names to integer type keys, loaded once from the series_type resource
 * when the object initializes, and tests a series against a set of types.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlin.jvm.JvmStatic

object SeriesUtils {

    /**
     * Declared above init so it is already constructed when init fills it; placed below, it would
     * still be null there.
     */
    private val seriesTypeMap: MutableMap<String, Int> = mutableMapOf()

    @JvmStatic
    fun checkSeries(currentSeries: String, vararg seriesType: Int): Boolean {
        GLog.d("SeriesUtils", "checkSeries, currentSeries = $currentSeries, seriesType = ${seriesType.contentToString()}")
        // Unknown series give false; e.g. a series stored under type 2 matches checkSeries(name,
        // 1, 2) but not checkSeries(name, 3).
        return seriesTypeMap[currentSeries.lowercase()]?.let { seriesType.contains(it) } ?: false
    }

    init {
        // Each entry is "type|series1|series2|..."
        val seriesList = ContextGetter.context.getStringArraySafe(R.array.series_type)
        seriesTypeMap.putAll(seriesList.map {
            val seriesArray = it.split("|")
            // The first segment must parse as an integer; a name repeated across entries keeps the
            // type from the later entry.
            val typeKey = seriesArray[0].toInt()

            val result = mutableListOf<Pair<String, Int>>()
            seriesArray.slice(1 until seriesArray.size)
                .forEach { series ->
                    result.add(series.lowercase() to typeKey)
                }

            return@map result
        }.flatten())
    }
}
