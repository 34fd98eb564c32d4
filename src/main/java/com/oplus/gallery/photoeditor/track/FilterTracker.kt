/*
 * Sums up filter edits from a list of operating records and sends the result as a track on the IO
 * dispatcher. trackFilterEvent scans FilterEffect records and takes the current filter from the
 * first match and the old filter from the last. It counts the matches and classifies the edit by
 * comparing type and then value. Where the current value is read from depends on an IPU support
 * flag that is read lazily from config. track is a helper that creates a single track in group
 * 2006025 with a caller-chosen event id.
 */
package com.oplus.gallery.photoeditor.track

import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.aiunit.vision.FilterTrackCoroutine
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.standard_lib.app.TrackScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object FilterTracker {

    /**
     * Maps a filter command to the argument key that holds its value; used only when IPU filter
     * support is off, and a command missing here gives a null key, so the value prints as "null".
     */
    private val cmdToKeyMap = mapOf(
        "cmd_original" to "key_original",
        "cmd_f_common_1" to "key_f_common_1",
        "cmd_f_common_3" to "key_f_common_3",
        "cmd_g_gr3slide_2020" to "key_g_gr3slide_2020",
        "cmd_g_ssx04_2020" to "key_g_ssx04_2020",
        "cmd_oplus_black_gold_2020" to "key_oplus_black_gold_2020",
        "cmd_jiangwen_1" to "key_jiangwen_1",
        "cmd_jiangwen_2" to "key_jiangwen_2",
        "cmd_f_common_5" to "key_f_common_5",
        "cmd_g_gr3hc_2020" to "key_g_gr3hc_2020",
        "cmd_f_common_6" to "key_f_common_6",
        "cmd_f_back_4" to "key_f_back_4",
        "cmd_f_common_4" to "key_f_common_4",
        "cmd_f_back_2" to "key_f_back_2",
        "cmd_bowu_2020" to "key_bowu_2020",
        "cmd_meiwei_2020" to "key_meiwei_2020",
        "cmd_qiuri_2020" to "key_qiuri_2020",
        "cmd_f_back_3" to "key_f_back_3",
        "cmd_jiari_2020" to "key_jiari_2020",
        "cmd_yuanqi_2020" to "key_yuanqi_2020",
        "cmd_lvtu_2020" to "key_lvtu_2020",
        "cmd_senlin_2020" to "key_senlin_2020",
        "cmd_oplus_infra_2020" to "key_oplus_infra_2020",
        "cmd_oplus_cyberpunk_2020" to "key_oplus_cyberpunk_2020",
    )

    @JvmStatic
    fun trackFilterEvent(operatingList: List<OperatingRecord>?) {
        // Empty strings mark values not yet taken from any record.
        var currentFilterType = ""
        var currentFilterValue = ""
        var oldFilterType = ""
        var oldFilterValue = ""
        var recordCount = 0

        // A missing key_old_filter_type argument prints as "null", not "", so such records also
        // match.
        operatingList?.forEach { operatingRecord ->
            if (operatingRecord.effectName == "FilterEffect"
                && operatingRecord.arguments["key_old_filter_type"].toString() != ""
            ) {
                // Current values are set once, from the first matching record, while old values
                // are overwritten each time; for records A then B, current comes from A and old
                // from B.
                if (currentFilterType == "" && currentFilterValue == "") {
                    // 当前滤镜类型
                    currentFilterType = operatingRecord.arguments["global_key_execute_command"].toString()

                    // 当前滤镜value
                    currentFilterValue = if (isIpuFilterSupported.value) {
                        // With IPU support the value is stored under the command name itself.
                        operatingRecord.arguments[currentFilterType].toString()
                    } else {
                        operatingRecord.arguments[cmdToKeyMap[currentFilterType]].toString()
                    }
                }
                // 原滤镜类型
                oldFilterType = operatingRecord.arguments["key_old_filter_type"].toString()

                // 原滤镜value
                oldFilterValue = operatingRecord.arguments["key_old_filter_value"].toString()
                recordCount++
            }
        }

        // With no matching record nothing is launched.
        if (recordCount > 0) {
            // A type change wins over a value change; the FilterType ordinal is what gets sent.
            val filterType = when {
                currentFilterType != oldFilterType -> FilterType.CHANGE_FILTER_TYPE.ordinal
                currentFilterValue != oldFilterValue -> FilterType.CHANGE_FILTER_VALUE.ordinal
                else -> FilterType.NO_CHANGE_FILTER.ordinal
            }

            TrackScope.launch(
                Dispatchers.IO,
                block = FilterTrackCoroutine(recordCount, filterType, currentFilterValue)
            )
        }
    }

    /**
     * The applier callback fills the properties of the created track.
     */
    internal fun track(eventId: String, trackPropertyApplier: (SingleTrack) -> Unit) {
        Tracker.trackStore.createSingleTrack(eventId, "2006025", block = trackPropertyApplier)
    }

    /**
     * lazy means the config is read once, on first use, with false as the fallback.
     */
    private val isIpuFilterSupported: Lazy<Boolean> = lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_ipu_filter", false)
    }

}
