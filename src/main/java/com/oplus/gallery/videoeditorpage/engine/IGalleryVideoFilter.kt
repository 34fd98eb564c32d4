package com.oplus.gallery.videoeditorpage.engine

import com.oplus.gallery.framework.abilities.videoedit.data.FilterInfo

/**
 * The filter of a video: a packaged filter or a LUT applied to every clip, and the chosen one.
 */
interface IGalleryVideoFilter {
    val filterPath: String?
    var currentInfo: FilterInfo?
    val currentFilterIndex: Int

    fun removeVideoFilter()

    fun applyPackagedFx(filter: String?): Boolean

    fun applyLutFx(lutPath: String?): Boolean

    fun applyLutFx(lutPath: String?, intensity: Float, index: Int): Boolean

    fun removeFilter(index: Int): Boolean

    fun setFilter(filterInfo: FilterInfo?, optionIndex: Int): Boolean

    fun resetFilter(): Boolean
}
