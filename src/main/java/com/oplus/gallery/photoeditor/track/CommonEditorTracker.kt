/*
 * Builds and sends analytics events when the user leaves the photo editor's first page or a
 * second-level page. The first-page tracker reads the image item and the list of operating records
 * and turns them into an effect stack string and an adjust summary. It fills a CommonTrackInfo and
 * then sends the event from a coroutine on the IO dispatcher through the shared Tracker store.
 * packageName and faceFlag are process-wide state set by savePackageName and saveFace. They are
 * read later by the exit trackers, so they must be set before those trackers run for their values
 * to appear.
 */
package com.oplus.gallery.photoeditor.track

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.util.math.MathUtil.toScale
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.standard_lib.app.TrackScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

/**
 * A tracker collection for editor
 * [getPageType]: translate tab id to numeric type value
 * [trackExitFirstPage]: common track of the first editor page
 * [trackExitSecondPage]: track of leaving a second-level editor page
 * [savePackageName]&[saveFace]: entrance of updating [packageName]&[faceFlag]
 */
object CommonEditorTracker {
    /**
     * Sent as the "entrance" property. It is read inside the launched coroutine, so it takes the
     * value current when the coroutine runs, not when trackExitFirstPage was called.
     */
    @JvmStatic
    internal var packageName: String = "null"

    /**
     * Only trackExitSecondPage reads this: a value of 1 marks face as 1 when efun is 2.
     */
    @JvmStatic
    private var faceFlag = 0

    /**
     * Unknown tab ids give -1. Feature codes match mapEffectToType (transform 1, filter 3, AI
     * eliminate 30). Codes 32 and 33 match the AiRepairEffect command codes used in the stack.
     */
    @JvmStatic
    fun getPageType(tabId: Int): Int {
        return when (tabId) {
            R.id.strategy_editing_page -> 0
            R.id.strategy_transform -> 1
            R.id.strategy_adjustment -> 2
            R.id.strategy_filter -> 3
            R.id.strategy_sticker -> 4
            R.id.strategy_doodle -> 5
            R.id.strategy_beauty -> 6
            R.id.strategy_text -> 7
            R.id.strategy_mosaic -> 8
            R.id.strategy_blur -> 9
            R.id.strategy_pm_sticker -> 10
            R.id.strategy_watermark -> 11
            R.id.strategy_border -> 12
            R.id.strategy_olive -> 13
            R.id.strategy_eliminate_pen -> 14
            R.id.strategy_image_quality_enhance -> 31
            R.id.strategy_ai_eliminate -> 30
            R.id.strategy_ai_deblur -> 32
            R.id.strategy_ai_dereflection -> 33
            else -> -1
        }
    }

    /**
     * Reads effects in list order and builds everything synchronously; only the send happens
     * asynchronously.
     */
    @JvmStatic
    fun trackExitFirstPage(
        imageItem: MediaItem?,
        effects: List<OperatingRecord>?,
        exitType: Int,
        enterTime: Long,
        enterType: Int
    ) {
        // The filter and beauty fields are never set here, so they keep their empty defaults.
        val firstPageParams = CommonTrackInfo()
        var stack = ""
        var hasAdjust = false
        var effectNum = 0
        // A null item leaves path, wh and time empty.
        imageItem?.let { item ->
            firstPageParams.path = truncatePath(item.filePath ?: "")
            firstPageParams.wh = "${item.width} x ${item.height}"
            firstPageParams.time = item.dateTakenInMs.toString()
        }
        effects?.forEach { effect ->
            // only the first 6 recognized effects go into the stack
            if (effectNum < 6) {
                // A FilterEffect counts only when the string form of its key_old_filter_type
                // argument is non-empty.
                val filterName =
                    if (effect.effectName == "FilterEffect") effect.arguments["key_old_filter_type"].toString() else ""
                if (effect.effectName != "FilterEffect" || filterName != "") {
                    // AiRepairEffect maps its command to 32 or 33, and any other command to 0. It
                    // always counts toward the cap of 6, so an unknown command still appends "0|".
                    if ("AiRepairEffect" == effect.effectName) {
                        val repairEffectParams = effect.arguments
                        var type = 0
                        stack = when (repairEffectParams["global_key_execute_command"]) {
                            "cmd_deblur" -> {
                                type = 32
                                StringBuilder(stack).append(type).append('|').toString()
                            }

                            "cmd_dereflection" -> {
                                type = 33
                                StringBuilder(stack).append(type).append('|').toString()
                            }

                            else -> {
                                StringBuilder(stack).append(type).append('|').toString()
                            }
                        }
                        effectNum++
                    } else {
                        // Effects that mapEffectToType does not know give -1; they are neither
                        // appended nor counted. Example: Transform, an unknown effect, Filter
                        // gives "1|3|".
                        var type = mapEffectToType(effect.effectName)
                        if (type > 0) {
                            stack = StringBuilder(stack).append(type).append('|').toString()
                            effectNum++
                        }
                    }
                }
            }
            // Only the first AdjustEffect is summarised, and this runs even after the stack has
            // reached 6 entries. Every listed key must hold a Float for the casts below.
            if (!hasAdjust && effect.effectName == "AdjustEffect") {
                hasAdjust = true
                val adjustParams = effect.arguments
                val log = StringBuffer()
                // Produces label:value pairs joined by '|' in a fixed order, each value formatted
                // by formatScaledValue, for example "one:0.5|br:0.2|...|vig:0.0".
                log.append("one").append(":")
                log.append(formatScaledValue(adjustParams["key_auto"] as Float)).append("|").append("br").append(":")
                log.append(formatScaledValue(adjustParams["key_brightness"] as Float)).append("|").append("bril").append(":")
                log.append(formatScaledValue(adjustParams["key_brilliance"] as Float)).append("|").append("con").append(":")
                log.append(formatScaledValue(adjustParams["key_contrast"] as Float)).append("|").append("sa").append(":")
                log.append(formatScaledValue(adjustParams["key_saturation"] as Float)).append("|").append("nsa").append(":")
                log.append(formatScaledValue(adjustParams["key_vibrance"] as Float)).append("|").append("exp").append(":")
                log.append(formatScaledValue(adjustParams["key_exposure"] as Float)).append("|").append("hi").append(":")
                log.append(formatScaledValue(adjustParams["key_highlight"] as Float)).append("|").append("bl").append(":")
                log.append(formatScaledValue(adjustParams["key_blackpoint"] as Float)).append("|").append("sha").append(":")
                log.append(formatScaledValue(adjustParams["key_shadow"] as Float)).append("|").append("tem").append(":")
                log.append(formatScaledValue(adjustParams["key_temperature"] as Float)).append("|").append("tint").append(":")
                log.append(formatScaledValue(adjustParams["key_tint"] as Float)).append("|").append("sha").append(":")
                log.append(formatScaledValue(adjustParams["key_sharpen"] as Float)).append("|").append("noi").append(":")
                log.append(formatScaledValue(adjustParams["key_denoise"] as Float)).append("|").append("cla").append(":")
                log.append(formatScaledValue(adjustParams["key_definition"] as Float)).append("|").append("vig").append(":")
                log.append(formatScaledValue(adjustParams["key_vignette"] as Float))
                firstPageParams.adjust = log.toString()
            }
        }
        // Drops the trailing separator, so "1|3|" becomes "1|3". An empty stack keeps the default
        // "".
        if (stack.isNotEmpty()) firstPageParams.stack = stack.substringBeforeLast("|")
        firstPageParams.type = enterType
        // Elapsed milliseconds since entry; enterTime 1000 and now 4500 give "3500".
        firstPageParams.consume = (System.currentTimeMillis() - enterTime).toString()
        firstPageParams.exit = exitType
        // All values are already copied into firstPageParams, so later changes to the caller's
        // data do not alter the event.
        TrackScope.launch(Dispatchers.IO) {
            track(CommonEditorTrackConstant.EventId.EVENT_ID_EXIT_EDIT_FUN) { singleTrack ->
                singleTrack.putProperty("type", firstPageParams.type.toString())
                singleTrack.putProperty("exit", firstPageParams.exit.toString())
                singleTrack.putProperty("path", firstPageParams.path)
                singleTrack.putProperty("time", firstPageParams.time)
                singleTrack.putProperty("wh", firstPageParams.wh)
                singleTrack.putProperty("adjust", firstPageParams.adjust)
                singleTrack.putProperty("stack", firstPageParams.stack)
                singleTrack.putProperty("consume", firstPageParams.consume)
                // The entrance field of CommonTrackInfo is not used; the property comes straight
                // from packageName.
                singleTrack.putProperty("entrance", packageName)
            }
        }
    }

    /**
     * Tracks leaving a second-level editor page; exit is 1 when [backClicked], else 0.
     */
    @JvmStatic
    fun trackExitSecondPage(backClicked: Boolean, item: MediaItem?, type: Int) {
        // As on the first page, a null item leaves path and wh at their defaults.
        val secondPageParams = SecondTrackInfo()
        item?.let { mediaItem ->
            secondPageParams.path = truncatePath(mediaItem.filePath ?: "")
            secondPageParams.wh = "${mediaItem.width} x ${mediaItem.height}"
        }
        secondPageParams.exit = (if (backClicked) 1 else 0)
        secondPageParams.efun = type
        // face is set to 1 for efun 6, or for efun 2 when saveFace last stored 1; in every other
        // case it keeps its default.
        if ((secondPageParams.efun == 2 && faceFlag == 1) || secondPageParams.efun == 6
        ) secondPageParams.face = 1
        TrackScope.launch(Dispatchers.IO) {
            track(CommonEditorTrackConstant.EventId.EVENT_ID_EXIT_EDIT_SECONDARY_FUN) { singleTrack ->
                singleTrack.putProperty("path", secondPageParams.path)
                singleTrack.putProperty("wh", secondPageParams.wh)
                singleTrack.putProperty("exit", secondPageParams.exit.toString())
                singleTrack.putProperty("efun", secondPageParams.efun.toString())
                singleTrack.putProperty("face", secondPageParams.face.toString())
            }
        }
    }

    /**
     * Affects every later first-page event until it is called again.
     */
    @JvmStatic
    fun savePackageName(value: String) {
        packageName = value
    }

    /**
     * Only the value 1 changes the face field in trackExitSecondPage.
     */
    @JvmStatic
    fun saveFace(n: Int) {
        faceFlag = n
    }

    /**
     * Every event from this object goes through here, with the same fixed second argument to
     * createSingleTrack.
     */
    internal fun track(eventId: String, block: (SingleTrack) -> Unit) {
        Tracker.trackStore.createSingleTrack(eventId, "2006025") { block(it) }
    }

    // keeps only the last 100 characters of the path
    private fun truncatePath(url: String): String {
        // Keeps the tail of the path. A 130-character path becomes substring(30, 130), which is
        // its last 100 characters; paths of 100 characters or fewer pass through unchanged.
        val cutOff = 100
        return if (url.length > cutOff) {
            url.substring(url.length - cutOff, url.length)
        } else url
    }

    /**
     * Rounds to scale 2 with toScale and returns the text form. It is internal, so other trackers
     * in the module can reuse it.
     */
    internal fun formatScaledValue(f: Float) =
        f.toScale(2).toString()

    /**
     * AiRepairEffect is not listed because trackExitFirstPage handles it before calling this. -1
     * tells the caller to skip the effect.
     */
    private fun mapEffectToType(name: String): Int = when (name) {
        "ImageQualityEnhanceEffect" -> 31
        "TransformEffect" -> 1
        "FilterEffect" -> 3
        "AdjustEffect" -> 2
        "StickerEffect" -> 4
        "DoodleEffect" -> 5
        "BeautyEffect" -> 6
        "TextEffect" -> 7
        "MosaicEffect" -> 8
        "BlurEffect" -> 9
        "PmStickerEffect" -> 10
        "WaterMarkEffect" -> 11
        "BorderEffect" -> 12
        "OliveEffect" -> 13
        "MagicEliminateEffect" -> 14
        "AiEliminateEffect" -> 30
        else -> -1
    }
}
