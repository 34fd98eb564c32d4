/*
 * Picks a video thumbnail DecoderConfig from the item's video type and the useHardware flag.
 */
package com.oplus.gallery.framework.abilities.resourcing.util

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.utils.VideoTypeUtils
import com.oplus.gallery.standard_lib.codec.videoframe.DecoderConfig
import com.oplus.gallery.standard_lib.codec.videoframe.VideoThumbnailDecoderUtils

public object ThumbnailDecoderHelper {

    @JvmStatic
    public fun getDecoderConfig(mediaItem: MediaItem, useHardware: Boolean): DecoderConfig {
        // HLG is tested first, so a video that is both HLG and Dolby gets the software config even
        // when useHardware is true. Non-HLG, non-Dolby items fall through to tblDecoderConfig.
        return when {
            VideoTypeUtils.isHlgVideo(mediaItem) -> {
                VideoThumbnailDecoderUtils.meicamSoftwareDecoderConfig
            }

            VideoTypeUtils.isDolbyVideo(mediaItem) -> {
                if (useHardware) {
                    VideoThumbnailDecoderUtils.meicamHardwareDecoderConfig
                } else {
                    VideoThumbnailDecoderUtils.meicamSoftwareDecoderConfig
                }
            }

            else -> {
                VideoThumbnailDecoderUtils.tblDecoderConfig
            }
        }
    }

    @JvmStatic
    public fun getDecoderConfig(path: String?, useHardware: Boolean): DecoderConfig {
        // The path overload has no HLG check. Non-Dolby paths get systemDecoderConfig, not the tbl
        // config that the MediaItem overload returns.
        return if (VideoTypeUtils.isDolbyVideo(path)) {
            if (useHardware) {
                VideoThumbnailDecoderUtils.meicamHardwareDecoderConfig
            } else {
                VideoThumbnailDecoderUtils.meicamSoftwareDecoderConfig
            }
        } else {
            VideoThumbnailDecoderUtils.systemDecoderConfig
        }
    }
}
