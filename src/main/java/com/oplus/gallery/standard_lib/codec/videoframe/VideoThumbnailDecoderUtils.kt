/*
 * Maps a DecoderConfig to a concrete VideoThumbnailDecoder by vendor. Only the Meicam branch uses
 * the config's decoder type and the high-temperature flag; the TBL and system branches ignore
 * both.
 */
package com.oplus.gallery.standard_lib.codec.videoframe

import kotlin.jvm.JvmStatic

object VideoThumbnailDecoderUtils {
    /**
     * The default config for getVideoThumbnailDecoder pairs the TBL vendor with software decoding.
     */
    val tblDecoderConfig = DecoderConfig(DecoderVendor.TBL, DecoderType.SOFT)
    val meicamHardwareDecoderConfig = DecoderConfig(DecoderVendor.MEICAM, DecoderType.HARD)
    val meicamSoftwareDecoderConfig = DecoderConfig(DecoderVendor.MEICAM, DecoderType.SOFT)
    val systemDecoderConfig = DecoderConfig(DecoderVendor.SYSTEM)

    @JvmStatic
    fun getVideoThumbnailDecoder(
        config: DecoderConfig = tblDecoderConfig,
        isHighTemperatureLimit: Boolean = false
    ): VideoThumbnailDecoder {
        return when (config.vendor) {
            DecoderVendor.TBL -> TBLVideoThumbnailDecoder()
            DecoderVendor.MEICAM -> {
                // setLimit is called on the class, not on the new instance, so the flag is applied
                // before the decoder is constructed.
                MeicamVideoThumbnailDecoder.setLimit(isHighTemperatureLimit)
                MeicamVideoThumbnailDecoder(config.type)
            }
            DecoderVendor.SYSTEM -> PlatformVideoThumbnailDecoder()
        }
    }
}
