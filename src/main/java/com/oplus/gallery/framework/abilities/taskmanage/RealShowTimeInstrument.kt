/*
 * Times the span between startRecord and endRecord for each tag and logs it, but only when the
 * debug property, read once when the object is set up, is on. startRecord keeps a ShowTime under
 * the tag, and endRecord fills in that entry's end and cost fields in place, so entries stay until
 * remove or clear.
 */
package com.oplus.gallery.framework.abilities.taskmanage

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * 用于检测的工具类
 */
object RealShowTimeInstrument {
    const val SEARCH = "Search"
    const val SEARCH_FULL_LINK = "SearchFullLink"
    const val SPECIAL_TYPE_SEARCH = "SpecialTypeSearch"
    const val SPECIAL_TYPE_SEARCH_FULL_LINK = "SpecialTypeSearchFullLink"
    const val PHOTO_RECYCLE_TAG = "PhotoRecycle"
    const val ALBUM_RECYCLE_TAG = "AlbumRecycle"
    const val PHOTO_SHOW_TAG = "PhotoFragment"
    const val AI_MASTER_WATERMARK = "AiMasterWaterMark"
    const val TIMELINE_TAB_SHOW_TAG = "TimelineTabFragment"
    const val EXPLORE_TAB_FRAGMENT = "ExplorerTabFragment"

    /**
     * 是否在本地开启
     */
    val DEBUG: Boolean = GallerySystemProperties.getBoolean("debug.realshowtime.switch", false)

    /**
     * Keyed by tag; calling startRecord again with the same tag replaces the entry and restarts
     * the timing.
     */
    private val records: MutableMap<String, ShowTime> = LinkedHashMap()

    @JvmStatic
    fun startRecord(tag: String) {
        if (!DEBUG) return
        GLog.w("RealShowTimeInstrument", "startRecord $tag")
        val showTime = ShowTime()
        showTime.startTime = System.currentTimeMillis()
        records[tag] = showTime
    }

    @JvmStatic
    fun endRecord(tag: String) {
        if (!DEBUG) return
        val showTime = records[tag]
        if (showTime != null) {
            val currentTime = System.currentTimeMillis()
            // For a start of 1000 ms and an end of 1250 ms the cost is 250; the entry is kept, so
            // another endRecord measures again from the same start.
            val timeCost = currentTime - showTime.startTime
            showTime.endTime = currentTime
            showTime.costTime = timeCost
            GLog.w("RealShowTimeInstrument", "$tag costTime:$timeCost")
        } else {
            records.remove(tag)
        }
    }

    class ShowTime {
        var startTime: Long = 0
        var endTime: Long = 0
        var costTime: Long = 0

        override fun toString(): String = "ShowTime(costTime=${costTime}ms)"
    }

    fun clear() {
        records.clear()
    }

    fun remove(tag: String) {
        records.remove(tag)
    }
}
