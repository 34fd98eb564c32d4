/*
 * Picks the EDR flags for the enter transition into the photo page. The choice is made from the
 * media item's video type and the state of the transition and its view model.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.addon.utils.VersionHelper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.utils.VideoTypeUtils
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrFlags
import com.oplus.gallery.photo_page.ui.transition.BrightenPreviewTransition
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel

class EnterTransitionEdrFlagsFunction(
    private val mediaItem: MediaItem,
    private val transition: BrightenPreviewTransition
) : () -> EdrFlags {
    override fun invoke(): EdrFlags {
        val isDolbyVideo = VideoTypeUtils.isDolbyVideo(mediaItem)
        // Cases are checked in order and the first true one wins. For example, a video matched by
        // the video-type check, while disabling the HDR layer is supported, gets DEFAULT_EDR_VALUE
        // even if seamless transition is also set.
        return when {
            transition.isSupportDisableHdrLayer && isDolbyVideo -> EdrFlags.DEFAULT_EDR_VALUE
            transition.viewModel.inputArguments.features.value?.hasSeamlessTransition == true -> EdrFlags.ENABLE_HDR_IMAGE_ANIMATED
            transition.isSupportLocalHdrByDimming -> EdrFlags.ENABLE_HDR_IMAGE_ANIMATED
            transition.viewModel.inputArguments.invokeFrom.value?.enterPhotoType ==
                PhotoInputArgumentsViewModel.InvokeFrom.EnterPhotoType.FROM_FILE_MANAGER -> EdrFlags.ENABLE_HDR_IMAGE_ANIMATED
            else -> {
                // This fallback applies when no earlier case matches: the animated flag when
                // VersionHelper.isAtLeastOs15() holds, otherwise plain ENABLE_HDR_IMAGE.
                if (VersionHelper.isAtLeastOs15()) {
                    EdrFlags.ENABLE_HDR_IMAGE_ANIMATED
                } else {
                    EdrFlags.ENABLE_HDR_IMAGE
                }
            }
        }
    }
}
