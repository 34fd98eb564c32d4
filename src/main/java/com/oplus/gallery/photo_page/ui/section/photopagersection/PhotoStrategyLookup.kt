/*
 * Caps how far the pager may prepare each neighbouring slot, lowering the base window strategy's
 * result to THUMB when RAM, codec limits or media size make fuller loading costly.
 * onCalcMaxSlotState first takes the superclass state, then resolves the focused item through
 * selectionGetter and the neighbour at focus plus the slot offset from the view model's data set.
 * Device traits come from lazy ConfigAbilityWrapper and LowMemUtils reads, each done once per
 * instance. One ordered decision block yields a single should-limit flag, which is logged and then
 * mapped to THUMB or the untouched default.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.utils.MediaItemUtils
import com.oplus.gallery.business_lib.model.data.base.utils.VideoTypeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.foundation.util.systemcore.LowMemUtils
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getPhotoViewDataSet
import com.oplus.gallery.photopager.strategy.SlotState
import com.oplus.gallery.photopager.strategy.windowstrategy.WindowStrategyLookup
import kotlin.math.max

internal class PhotoStrategyLookup(
    context: Context,
    private val photoViewModel: PhotoViewModel,
    private val selectionGetter: () -> Int,
) : WindowStrategyLookup() {

    /**
     * Read once on first access and cached for the instance's lifetime; internal, so other code in
     * the module can read the same trait.
     */
    internal val isSingleCodecDevice by lazy {
        ConfigAbilityWrapper.getBoolean("is_single_codec_device")
    }
    /**
     * On low-RAM devices every non-focused slot that reaches the decision block is limited, before
     * any media type is looked at.
     */
    private val isLowRam by lazy {
        LowMemUtils.isRamLessThan4G()
    }
    /**
     * Consulted only on the local-video path, where it adds a Dolby-specific 4K check for both
     * focus and slot.
     */
    private val isSingle4kDolbyCodecDevice by lazy {
        ConfigAbilityWrapper.getBoolean("is_single_4k_dolby_codec_device")
    }
    /**
     * Consulted only on the local-video path; its extra check catches HDR or Dolby items whose
     * long edge is exactly VIDEO_4K_SIZE, which the strict checks let through.
     */
    private val isSingle4kCodecDevice by lazy {
        ConfigAbilityWrapper.getBoolean("is_single_4k_codec_device")
    }

    /**
     * Has an explicit false default; together with isSingleCodecDevice it limits every
     * neighbouring video or OLive item.
     */
    internal val isSingleSurfaceViewDevice by lazy {
        ConfigAbilityWrapper.getBoolean("is_single_surfaceview_device", false)
    }

    /**
     * slot is an offset from the focused index, so 0 is the focus itself. The result is either
     * defaultSlotState or THUMB, and THUMB is returned only after defaultSlotState was shown to be
     * at least THUMB, so the result never rises above the default.
     */
    override fun onCalcMaxSlotState(
        slot: Int,
        windowSize: Int,
        maxSlotState: Int,
        lifecycleState: Lifecycle.State,
    ): SlotState {
        val defaultSlotState = super.onCalcMaxSlotState(slot, windowSize, maxSlotState, lifecycleState)
        if (slot == 0 || defaultSlotState < SlotState.THUMB) {
            // The focused slot and slots already below THUMB keep the default state
            return defaultSlotState
        }

        // The focused index is fetched at call time, so the limit follows the current selection.
        val focusIndex = selectionGetter()
        val focusItemViewData = getPhotoItemAt(focusIndex)
        // Without the focus item the video rules can't be judged, so the slot falls back to THUMB
        // instead of the default.
        if (focusItemViewData == null) {
            GLog.d(TAG) { "[onCalcMaxSlotState] no focusItemViewData, limit to THUMB" }
            return SlotState.THUMB
        }

        // Example: with focus 10, slot -2 inspects item 8 and slot 1 inspects item 11.
        val slotIndex = focusIndex + slot
        val slotItemViewData = getPhotoItemAt(slotIndex)
        if (slotItemViewData == null) {
            GLog.d(TAG) { "[onCalcMaxSlotState] no slotItemViewData, limit to THUMB, slot=$slotIndex" }
            return SlotState.THUMB
        }

        // Yields true when the slot must be limited. Branches are tried in order, so low RAM wins
        // over every media check and the single codec/surface check wins over all size checks.
        return run {
            when {
                isLowRam -> {
                    GLog.i(TAG) { "[onCalcMaxSlotState] low ram device, limit to THUMB, slotItemViewData=$slotItemViewData" }
                    true
                }
                (slotItemViewData.isVideo() || slotItemViewData.isOLive()) && (isSingleCodecDevice || isSingleSurfaceViewDevice) -> {
                    GLog.i(TAG, 3) {
                        "[onCalcMaxSlotState] limit to THUMB, isSingleCodecDevice=$isSingleCodecDevice, " +
                            "isSingleSurfaceViewDevice=$isSingleSurfaceViewDevice, slotItemViewData=$slotItemViewData"
                    }
                    true
                }
                slotItemViewData.isVideo() -> {
                    // Online playable videos are always limited and skip the size checks.
                    if (slotItemViewData.isOnlinePlayableVideo()) {
                        GLog.d(TAG) {
                            "[onCalcMaxSlotState] online playable video, slotItemViewData=$slotItemViewData, " +
                                "focusItemViewData=$focusItemViewData"
                        }
                        true
                    } else {
                        // 如果焦点是 4K 视频，limit to THUMB
                        if (focusItemViewData.isVideo()) {
                            // A missing width or height reads as 0, so an item without dimensions
                            // never trips a size check.
                            val focusWidth = focusItemViewData.supportedAbilities.getInt("width", 0)
                            val focusHeight = focusItemViewData.supportedAbilities.getInt("height", 0)
                            val focusIsDolby = focusItemViewData.isDolbyVideo()
                            val focusIsHDR = focusItemViewData.isHDRVideo()
                            // Dolby/HDR uses strict > while other videos use >=: a 3840x2160 SDR
                            // focus is limited here, but a 3840x2160 Dolby or HDR focus goes on to
                            // the device checks below.
                            if (focusIsDolby || focusIsHDR) {
                                if (max(focusWidth, focusHeight) > VIDEO_4K_SIZE) {
                                    GLog.i(TAG, 3) {
                                        "[onCalcMaxSlotState] focus is dolby/hdr video over 4K, isDolby=$focusIsDolby, " +
                                            "isHDR=$focusIsHDR, slotItemViewData=$slotItemViewData, " +
                                            "focusItemViewData=$focusItemViewData"
                                    }
                                    return@run true
                                }
                            } else {
                                if (max(focusWidth, focusHeight) >= VIDEO_4K_SIZE) {
                                    GLog.i(TAG, 3) {
                                        "[onCalcMaxSlotState] focus is 4K video, slotItemViewData=$slotItemViewData, " +
                                            "focusItemViewData=$focusItemViewData"
                                    }
                                    return@run true
                                }
                            }

                            // Dolby focuses above the threshold have already returned, so this
                            // fires only for a Dolby focus whose long edge is exactly
                            // VIDEO_4K_SIZE, such as 3840x2160.
                            if (isSingle4kDolbyCodecDevice && focusItemViewData.isDolbyVideo() && max(focusWidth, focusHeight) >= VIDEO_4K_SIZE) {
                                GLog.d(TAG) {
                                    "[onCalcMaxSlotState] single 4K dolby codec device, focus is 4K dolby video, " +
                                        "slotItemViewData=$slotItemViewData, focusItemViewData=$focusItemViewData"
                                }
                                return@run true
                            }

                            // Only an HDR or Dolby focus with a long edge of exactly VIDEO_4K_SIZE
                            // passes the size test here, since larger ones and SDR ones at or
                            // above it returned earlier.
                            if (isSingle4kCodecDevice && max(focusWidth, focusHeight) >= VIDEO_4K_SIZE) {
                                GLog.d(TAG) {
                                    "[onCalcMaxSlotState] single 4K codec device, focus is 4K video, " +
                                        "slotItemViewData=$slotItemViewData, focusItemViewData=$focusItemViewData"
                                }
                                return@run true
                            }
                        }

                        // The neighbour's own size is checked whatever the focus type, with the
                        // same strict versus inclusive thresholds.
                        val slotWidth = slotItemViewData.supportedAbilities.getInt("width", 0)
                        val slotHeight = slotItemViewData.supportedAbilities.getInt("height", 0)
                        val slotIsDolby = slotItemViewData.isDolbyVideo()
                        val slotIsHDR = slotItemViewData.isHDRVideo()
                        if (slotIsDolby || slotIsHDR) {
                            if (max(slotWidth, slotHeight) > VIDEO_4K_SIZE) {
                                // 当 slot 是 4K 时，不论焦点是什么，都 limit to THUMB
                                GLog.i(TAG, 3) {
                                    "[onCalcMaxSlotState] slot is dolby/hdr video over 4K, isDolby=$slotIsDolby, " +
                                        "isHDR=$slotIsHDR, slotItemViewData=$slotItemViewData, " +
                                        "focusItemViewData=$focusItemViewData"
                                }
                                return@run true
                            }
                        } else {
                            // 当 slot 是 4K 时，不论焦点是什么，都 limit to THUMB
                            if (max(slotWidth, slotHeight) >= VIDEO_4K_SIZE) {
                                GLog.i(TAG, 3) {
                                    "[onCalcMaxSlotState] slot is 4K video, slotItemViewData=$slotItemViewData, " +
                                        "focusItemViewData=$focusItemViewData"
                                }
                                return@run true
                            }
                        }

                        // Mirrors the focus checks: only a Dolby slot exactly at VIDEO_4K_SIZE
                        // gets a true result here, and the next check covers an HDR or Dolby slot
                        // of that exact size.
                        if (isSingle4kDolbyCodecDevice && slotItemViewData.isDolbyVideo() && max(slotWidth, slotHeight) >= VIDEO_4K_SIZE) {
                            GLog.d(TAG) {
                                "[onCalcMaxSlotState] single 4K dolby codec device, slot is 4K dolby video, " +
                                    "slotItemViewData=$slotItemViewData, focusItemViewData=$focusItemViewData"
                            }
                            return@run true
                        }

                        if (isSingle4kCodecDevice && max(slotWidth, slotHeight) >= VIDEO_4K_SIZE) {
                            GLog.d(TAG) {
                                "[onCalcMaxSlotState] single 4K codec device, slot is 4K video, " +
                                    "slotItemViewData=$slotItemViewData, focusItemViewData=$focusItemViewData"
                            }
                            return@run true
                        }
                        // A local video that passes every check keeps the default state.
                        false
                    }
                }
                else -> {
                    // Covers images and non-video OLive items: only HEIF/HEIC items go to
                    // is200mImageItem with their width and height, and every other image keeps the
                    // default.
                    val height = slotItemViewData.supportedAbilities.getInt("height")
                    val width = slotItemViewData.supportedAbilities.getInt("width")
                    // mimeType?.isBlank() != false is true for a null MIME type as well as a blank
                    // one, so both count as not HEIF.
                    if (slotItemViewData.mimeType?.isBlank() != false || !MimeTypeUtils.isHeifOrHeic(slotItemViewData.mimeType)) {
                        false
                    } else MediaItemUtils.is200mImageItem(width, height)
                }
            }
        }.also {
            // This log adds to the branch-specific one, and the next step maps the flag to a
            // state.
            if (it) {
                GLog.d(TAG) {
                    "[onCalcMaxSlotState] shouldLimitToThumbState, slotItemViewData=$slotItemViewData, " +
                        "focusItemViewData=$focusItemViewData"
                }
            }
        }.let {
            if (it) SlotState.THUMB else defaultSlotState
        }
    }

    /**
     * Looks up by absolute index and returns null when the view model has no data set, otherwise
     * whatever the set returns for that position.
     */
    private fun getPhotoItemAt(position: Int): PhotoItemViewData? {
        return photoViewModel.dataLoading.getPhotoViewDataSet()?.get(position)
    }

    /**
     * Judges Dolby from the codecType string stored in supportedAbilities, not from the MIME type.
     */
    private fun PhotoItemViewData.isDolbyVideo(): Boolean {
        return VideoTypeUtils.isDolbyVideo(supportedAbilities.getString("codecType"))
    }

    companion object {
        private const val TAG = "PhotoStrategyLookup"
        /**
         * Long-edge threshold in pixels, compared against max(width, height) of focus and slot.
         */
        private const val VIDEO_4K_SIZE = 3840
    }
}
