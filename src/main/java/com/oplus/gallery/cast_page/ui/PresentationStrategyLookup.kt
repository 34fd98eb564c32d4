/*
 * Caps how far the pager may load slots next to the focused one while casting. The base
 * WindowStrategyLookup result is taken first and can only be lowered to THUMB, never raised. A
 * video slot off focus is lowered when the device has a single codec. It is also lowered when the
 * focused video or the slot video has a long side above 3840, or when either is Dolby at 3840 or
 * more on a device flagged as having a single 4K Dolby codec. The focus index comes from
 * selectionGetter on every call, and the two device flags are read lazily from
 * ConfigAbilityWrapper once.
 */
package com.oplus.gallery.cast_page.ui

import android.content.Context

import androidx.lifecycle.Lifecycle

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.utils.VideoTypeUtils
import com.oplus.gallery.cast_page.viewmodel.PresentationContentViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.photopager.strategy.SlotState
import com.oplus.gallery.photopager.strategy.windowstrategy.WindowStrategyLookup

import kotlin.math.max

private const val TAG = "PresentationStrategyLookup"

class PresentationStrategyLookup(
    context: Context,
    private val viewModel: PresentationContentViewModel,
    private val isSingleCodec: Boolean = true,
    private val selectionGetter: () -> Int,
) : WindowStrategyLookup() {

    /**
     * When the constructor passes true, the `||` short-circuits and the config flag is never read.
     * Otherwise the flag is read once, at the first off-focus video slot.
     */
    private val singleCodecOrForced = lazy {
        isSingleCodec
            || ConfigAbilityWrapper.getBoolean("is_single_codec_device")
    }

    /**
     * This flag is only read when a slot reaches the Dolby branch, that is, a multi-codec device
     * whose focused or slot video is 3840 or smaller on its long side.
     */
    private val is4kDolbyCodec = lazy {
        ConfigAbilityWrapper.getBoolean("is_single_4k_dolby_codec_device")
    }

    override fun onCalcMaxSlotState(
        offset: Int,
        count: Int,
        strategy: Int,
        lifecycleState: Lifecycle.State,
    ): SlotState {

        val returnFound = super.onCalcMaxSlotState(offset, count, strategy, lifecycleState)

        // Offset 0 is the focused slot itself, so it is never capped. Results already below THUMB
        // are returned as they are, because forcing THUMB would raise them.
        if (offset == 0 || returnFound < SlotState.THUMB) {
            return returnFound
        }

        // The selection is read on each call, so the cap follows the current focus instead of a
        // stored index.
        val focusIndex = selectionGetter()
        val focusItemViewData = with(PresentationContentViewModel) { viewModel.diffedViewDataSet[focusIndex] }
        // If there is no data for the focused item, the decoder load cannot be judged, so the slot
        // is conservatively held at THUMB.
        if (focusItemViewData == null) {
            GLog.d(TAG) {
                "[onCalcMaxSlotState] no focusItemViewData, limit to THUMB"
            }
            return SlotState.THUMB
        }

        // For example, with focus 5 and offset 2, the slot checked is 7. Out-of-range indexes give
        // null and are handled below.
        val slotIndex = focusIndex + offset
        val slotItemViewData = with(PresentationContentViewModel) { viewModel.diffedViewDataSet[slotIndex] }
        if (slotItemViewData == null) {
            GLog.d(TAG) {
                "[onCalcMaxSlotState] no slotItemViewData, limit to THUMB, slot=$slotIndex"
            }
            return SlotState.THUMB
        }

        // Because `&&` short-circuits, a slot that is not a video is never capped. On a
        // single-codec device the else branch caps every off-focus video, whatever the focused
        // item is.
        val shouldLimitToThumbState = isVideoItem(slotItemViewData) && singleCodecOrForced.value.run {
            if (!this) {
                // The focused item limits its neighbours only when it is itself a video that is
                // decoding.
                val limitedByFocus = isVideoItem(focusItemViewData) && run {
                    // 用当前焦点的规格去判 slot 是否能解
                    val width = focusItemViewData.supportedAbilities.getInt("width", 0)
                    val height = focusItemViewData.supportedAbilities.getInt("height", 0)
                    when {
                        // For example, 4096x2160 gives 4096 > 3840 and limits the slot. 3840x2160
                        // passes here and can only be caught by the Dolby branch below. Missing
                        // sizes default to 0 and never trigger either branch.
                        max(width, height) > 3840 -> {
                            GLog.i(TAG) {
                                "[shouldLimitToThumbState], focus slot larger than 4k, should limit to thumbnail state, " +
                                        "slotItemViewData=$slotItemViewData, focusItemViewData=$focusItemViewData"
                            }
                            true
                        }
                        // This branch differs from the one above only by `>=`, so it adds exactly
                        // the 3840 long side for Dolby codecs on flagged devices.
                        is4kDolbyCodec.value
                                && VideoTypeUtils.isDolbyVideo(
                            focusItemViewData.supportedAbilities.getString(
                                "codecType"
                            )
                        )
                                && max(width, height) >= 3840 -> {
                            GLog.d(
                                TAG,
                                "[shouldLimitToThumbState], focus slot at least 4k, should limit to thumbnail state, " +
                                        "slotItemViewData=$slotItemViewData, focusItemViewData=$focusItemViewData"
                            )
                            true
                        }
                        else -> false
                    }
                }
                // The slot's own size is checked only when the focused item did not already force
                // THUMB.
                limitedByFocus || run {
                    // 用自身的规格去判 slot 是否能解
                    val width = slotItemViewData.supportedAbilities.getInt("width", 0)
                    val height = slotItemViewData.supportedAbilities.getInt("height", 0)
                    when {
                        max(width, height) > 3840 -> {
                            GLog.i(TAG) {
                                "[shouldLimitToThumbState], slot larger than 4k, should limit to thumbnail state, " +
                                        "slotItemViewData=$slotItemViewData, focusItemViewData=$focusItemViewData"
                            }
                            true
                        }
                        is4kDolbyCodec.value
                                && VideoTypeUtils.isDolbyVideo(
                            slotItemViewData.supportedAbilities.getString(
                                "codecType"
                            )
                        )
                                && max(width, height) >= 3840 -> {
                            GLog.d(
                                TAG,
                                "[shouldLimitToThumbState], slot at least 4k, should limit to thumbnail state, " +
                                        "slotItemViewData=$slotItemViewData, focusItemViewData=$focusItemViewData"
                            )
                            true
                        }
                        else -> false
                    }
                }
            } else {
                // On a single-codec device, every video slot other than the focused one is capped.
                true.also {
                    GLog.i(TAG) {
                        "[shouldLimitToThumbState], single codec, should limit to thumbnail state, " +
                                "slotItemViewData=$slotItemViewData"
                    }
                }
            }
        }

        return if (shouldLimitToThumbState) {
            GLog.d(TAG) {
                "[onCalcMaxSlotState] shouldLimitToThumbState, slotItemViewData=" +
                        "$slotItemViewData, focusItemViewData=$focusItemViewData"
            }
            SlotState.THUMB
        } else {
            returnFound
        }
    }

    // media type 0 falls back to the mime type, media type 3 is always a video
    private fun isVideoItem(item: PresentationContentViewModel.PhotoItemViewData) = when (item.mediaType) {
        // Media type 0 needs a non-blank mime type, and a null or blank one counts as not a video.
        // Any media type other than 0 and 3 is also not a video.
        0 -> {
            !item.mimeType.isNullOrBlank() && MimeTypeUtils.isVideo(item.mimeType)
        }
        3 -> {
            true
        }
        else -> false
    }
}
