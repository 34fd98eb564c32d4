/*
 * Holds the editing screen's Olive state as one mutable bean: cover frame time and its bitmaps,
 * the original and sliding times, total duration, timeline thumbnails, adsorbent times, the start
 * and end range, and flags for tips and cover processing. Every time field starts at INITIAL_TIME
 * until it is assigned. The hand-written equals and hashCode read all sixteen properties, so two
 * beans with the same values compare equal. toString builds a log line that shows thumbnails only
 * by their times.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.graphics.Bitmap

/**
 * All properties are var and feed equals and hashCode, so changing one after the bean is stored in
 * a HashSet or used as a HashMap key leaves it in the wrong bucket.
 */
data class OliveUiBean(
    var id: OliveBeanId = OliveBeanId.NONE,
    var coverTimeMs: Long = OliveUiBean.INITIAL_TIME,
    var coverBitmap: Bitmap? = null,
    var coverGainMap: Bitmap? = null,
    var originalTimeMs: Long = OliveUiBean.INITIAL_TIME,
    var slidingTimeMs: Long = OliveUiBean.INITIAL_TIME,
    var totalDuration: Long = OliveUiBean.INITIAL_TIME,
    var thumbnailList: List<OLiveThumbnailItem> = emptyList(),
    var adsorbentList: List<Long> = emptyList(),
    var startTime: Long = OliveUiBean.INITIAL_TIME,
    var endTime: Long = OliveUiBean.INITIAL_TIME,
    var hasShowUnSupportTips: Boolean = false,
    var hasImageCoverChanged: Boolean = false,
    var hasSupportRestoreOriginalExt: Boolean = false, // 是否添加过restoreOriginal ext tag
    var isLongRunningCoverProcessor: Boolean = false,
    var isCoverProcessing: Boolean = false,
) {
    companion object {
        /**
         * A time equal to -1 therefore means unset rather than a real millisecond position.
         */
        const val INITIAL_TIME = -1L
    }

    override fun toString(): String {
        // Only each thumbnail's timeMs is logged, not the whole item; times 0 and 500 give "0,
        // 500, " with the trailing separator kept.
        val logBuilder = StringBuilder()
        thumbnailList.also { list ->
            list.forEach {
                logBuilder.append(it.timeMs)
                logBuilder.append(", ")
            }
        }
        val adsorbentBuilder = StringBuilder()
        // Adsorbent times are joined the same way, so an empty list prints as nothing between the
        // labels.
        adsorbentList.forEach {
            adsorbentBuilder.append(it)
            adsorbentBuilder.append(", ")
        }
        // Fields are appended in a different order than the constructor, and the bitmaps are
        // printed through their own toString.
        return StringBuilder().apply {
            append("OliveUiBean(id=")
            append(id.toString())
            append(", coverTimeMs=")
            append(coverTimeMs)
            append(", originalTimeMs=")
            append(originalTimeMs)
            append(", slidingTimeMs=")
            append(slidingTimeMs)
            append(", totalDuration=")
            append(totalDuration)
            append(", startTime=")
            append(startTime)
            append(", endTime=")
            append(endTime)
            append(", thumbnailList=")
            append(logBuilder)
            append(", adsorbentList=")
            append(adsorbentBuilder)
            append(", hasShowUnSupportTips=")
            append(hasShowUnSupportTips)
            append(", hasImageCoverChanged=")
            append(hasImageCoverChanged)
            append(", hasSupportRestoreOriginalExt=")
            append(hasSupportRestoreOriginalExt)
            append("), coverBitmap = ")
            append(coverBitmap)
            append(", coverGainmap:")
            append(coverGainMap)
            append(" isLongRunningCoverProcessor = ")
            append(isLongRunningCoverProcessor)
            append(", isCoverProcessing = ")
            append(isCoverProcessing)
        }.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OliveUiBean) return false

        // The checks cover the same sixteen properties that hashCode mixes, which keeps equal
        // beans hashing equally; lists compare element by element, so thumbnail items use their
        // own equals.
        if (id != other.id) return false
        if (coverTimeMs != other.coverTimeMs) return false
        if (coverBitmap != other.coverBitmap) return false
        if (coverGainMap != other.coverGainMap) return false
        if (originalTimeMs != other.originalTimeMs) return false
        if (slidingTimeMs != other.slidingTimeMs) return false
        if (totalDuration != other.totalDuration) return false
        if (thumbnailList != other.thumbnailList) return false
        if (adsorbentList != other.adsorbentList) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (hasShowUnSupportTips != other.hasShowUnSupportTips) return false
        if (hasImageCoverChanged != other.hasImageCoverChanged) return false
        if (hasSupportRestoreOriginalExt != other.hasSupportRestoreOriginalExt) return false
        if (isLongRunningCoverProcessor != other.isLongRunningCoverProcessor) return false
        // The last property's result is returned directly instead of another early return.
        return isCoverProcessing == other.isCoverProcessing
    }

    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next hash; Long.hashCode of INITIAL_TIME (-1) is
        // 0, and Boolean hashes are 1231 for true and 1237 for false.
        var result = id.hashCode()
        result = 31 * result + coverTimeMs.hashCode()
        // A null bitmap contributes 0, so beans with no cover still hash consistently.
        result = 31 * result + (coverBitmap?.hashCode() ?: 0)
        result = 31 * result + (coverGainMap?.hashCode() ?: 0)
        result = 31 * result + originalTimeMs.hashCode()
        result = 31 * result + slidingTimeMs.hashCode()
        result = 31 * result + totalDuration.hashCode()
        result = 31 * result + thumbnailList.hashCode()
        result = 31 * result + adsorbentList.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + hasShowUnSupportTips.hashCode()
        result = 31 * result + hasImageCoverChanged.hashCode()
        result = 31 * result + hasSupportRestoreOriginalExt.hashCode()
        result = 31 * result + isLongRunningCoverProcessor.hashCode()
        result = 31 * result + isCoverProcessing.hashCode()
        return result
    }
}
