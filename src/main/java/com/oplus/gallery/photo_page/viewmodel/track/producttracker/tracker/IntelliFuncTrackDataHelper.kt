/*
 * Collects AI-function tracking counters in memory and merges them into a cumulative record kept
 * as JSON in shared preferences. The record methods only change the pending data. saveTrackData
 * loads the history from preferences the first time it is needed, adds the pending values field by
 * field, writes the sum back and then resets the pending data. clearTrackData drops both the
 * cached history and the stored string. buildTrackFormatData turns either the show or the click
 * counters into a small JSON map, and isDataValid checks only the cached history; both pending and
 * history live in this singleton and are shared by every caller.
 */
package com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker

import androidx.annotation.WorkerThread
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.photo_page.ui.section.intelliRecommend.FuncPresent
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * 对相关数据进行操作
 */
object IntelliFuncTrackDataHelper {

    /**
     * Counters gathered since the last save; after each save it is replaced with a fresh zeroed
     * instance rather than cleared field by field.
     */
    private var pendingTrackData = IntelliFuncTrackData()
    /**
     * Cached cumulative record; null means it has not been loaded yet or was just cleared, so the
     * next saveTrackData reloads it from preferences.
     */
    var historyTrackData: IntelliFuncTrackData? = null

    /**
     * 子线程，从SP获取统计结果字符串
     */
    @WorkerThread
    fun getDataStringFromSp(): String? {
        // Returns the default empty string when the key is absent; saveTrackData passes the result
        // straight to JsonUtil.fromJson.
        return SPUtils.getString(
            ContextGetter.context,
            spName = null,
            key = "pref_intelli_func_data_key",
            defValue = ""
        )
    }

    /**
     * 记录扫描AI信息的耗时
     */
    fun recordIntelliFuncScanTime(type: ScanType, duration: Long) {
        // Durations add up across calls, e.g. two FLAW scans of 120 and 80 leave flawTime at 200
        // until the next save.
        when (type) {
            ScanType.FLAW -> pendingTrackData.flawTime += duration
            ScanType.TEXT_OCR -> pendingTrackData.textOcrTime += duration
        }
    }

    /**
     * AI推荐结果气泡点击
     */
    fun recordIntelliFuncClickCount(type: RecommendType) {
        when (type) {
            RecommendType.TEXT_OCR -> pendingTrackData.textOcrClickCount++
            RecommendType.DE_BLUR -> pendingTrackData.deBlurClickCount++
            RecommendType.DE_REFLECTION -> pendingTrackData.deReflectionClickCount++
            RecommendType.PASSERBY -> pendingTrackData.passerbyClickCount++
            RecommendType.IMAGE_QUALITY_ENHANCE -> pendingTrackData.imageQualityEnhanceClickCount++
        }
    }

    /**
     * 获取到扫描结果的次数
     */
    fun recordIntelliFuncScanCount(type: ScanType) {
        when (type) {
            ScanType.FLAW -> pendingTrackData.flawCount++
            ScanType.TEXT_OCR -> pendingTrackData.textOcrCount++
        }
    }

    /**
     * 功能气泡展示数量
     */
    fun recordIntelliFuncShowCount(funcList: List<FuncPresent>) {
        // Each element counts once, so a list with two TextOcr entries adds 2; any type other than
        // the five handled here is ignored.
        funcList.forEach {
            when (it) {
                is FuncPresent.DeBluring -> pendingTrackData.deBlurShowCount++
                is FuncPresent.DeReflectiveLight -> pendingTrackData.deReflectionShowCount++
                is FuncPresent.ImageQualityEnhance -> pendingTrackData.imageQualityEnhanceShowCount++
                is FuncPresent.PasserbyEliminate -> pendingTrackData.passerbyShowCount++
                is FuncPresent.TextOcr -> pendingTrackData.textOcrShowCount++
                else -> {}
            }
        }
    }

    /**
     * 构造统计字符串
     * text、blur、ref、elim、enh
     */
    fun buildTrackFormatData(trackData: IntelliFuncTrackData, isShowData: Boolean): String {
        // Both branches use the same five keys, so only the values differ, e.g. show counts of
        // text 2 and the rest 0 give text 2 with blur, ref, elim and enh all 0.
        if (isShowData) {
            val map = mapOf(
                "text" to trackData.textOcrShowCount,
                "blur" to trackData.deBlurShowCount,
                "ref" to trackData.deReflectionShowCount,
                "elim" to trackData.passerbyShowCount,
                "enh" to trackData.imageQualityEnhanceShowCount
            )
            return JsonUtil.toJson(map)
        } else {
            val map = mapOf(
                "text" to trackData.textOcrClickCount,
                "blur" to trackData.deBlurClickCount,
                "ref" to trackData.deReflectionClickCount,
                "elim" to trackData.passerbyClickCount,
                "enh" to trackData.imageQualityEnhanceClickCount
            )
            return JsonUtil.toJson(map)
        }
    }

    /**
     * 保存本次统计结果，并清空数据
     */
    @WorkerThread
    fun saveTrackData() {
        // History is read from preferences only while the cache is null; when fromJson yields
        // null, a zeroed record is used instead.
        if (historyTrackData == null) {
            val json = getDataStringFromSp()
            historyTrackData = JsonUtil.fromJson(json, IntelliFuncTrackData::class.java) ?: IntelliFuncTrackData()
        }

        // Builds a new instance that sums each of the fourteen fields, e.g. a stored
        // deBlurShowCount of 5 plus a pending 2 becomes 7.
        historyTrackData = historyTrackData?.let {
            IntelliFuncTrackData(
                textOcrShowCount = it.textOcrShowCount + pendingTrackData.textOcrShowCount,
                deBlurShowCount = it.deBlurShowCount + pendingTrackData.deBlurShowCount,
                deReflectionShowCount = it.deReflectionShowCount + pendingTrackData.deReflectionShowCount,
                passerbyShowCount = it.passerbyShowCount + pendingTrackData.passerbyShowCount,
                imageQualityEnhanceShowCount = it.imageQualityEnhanceShowCount + pendingTrackData.imageQualityEnhanceShowCount,
                textOcrClickCount = it.textOcrClickCount + pendingTrackData.textOcrClickCount,
                deBlurClickCount = it.deBlurClickCount + pendingTrackData.deBlurClickCount,
                deReflectionClickCount = it.deReflectionClickCount + pendingTrackData.deReflectionClickCount,
                passerbyClickCount = it.passerbyClickCount + pendingTrackData.passerbyClickCount,
                imageQualityEnhanceClickCount = it.imageQualityEnhanceClickCount + pendingTrackData.imageQualityEnhanceClickCount,
                flawCount = it.flawCount + pendingTrackData.flawCount,
                flawTime = it.flawTime + pendingTrackData.flawTime,
                textOcrCount = it.textOcrCount + pendingTrackData.textOcrCount,
                textOcrTime = it.textOcrTime + pendingTrackData.textOcrTime
            )
        }
        // Writes the whole cumulative record, not just this session's additions.
        SPUtils.setString(
            ContextGetter.context,
            spName = null,
            key = "pref_intelli_func_data_key",
            value = JsonUtil.toJson(historyTrackData)
        )
        // The reset must come after the write, so a later save does not add the same pending
        // values twice.
        pendingTrackData = IntelliFuncTrackData()
    }

    /**
     * 清除SP内的统计结果
     */
    @WorkerThread
    fun clearTrackData() {
        // Setting this to null makes the next save reload from preferences instead of adding to
        // the old cached totals.
        historyTrackData = null
        SPUtils.setString(
            ContextGetter.context,
            null,
            "pref_intelli_func_data_key",
            ""
        )
    }

    /**
     * Returns false while history is null, even if pending data exists, because only the cached
     * history is checked.
     */
    fun isDataValid(): Boolean = historyTrackData?.isDataValid() == true

    enum class ScanType {
        TEXT_OCR, FLAW
    }

    enum class RecommendType {
        TEXT_OCR,
        DE_BLUR,
        DE_REFLECTION,
        PASSERBY,
        IMAGE_QUALITY_ENHANCE
    }

}
