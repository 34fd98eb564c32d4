package com.oplus.gallery.pictureeditorpage.util

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper

/**
 * Video facts of the device that the editor's photo pager consults.
 */
object VideoUtils {
    @Volatile
    private var isSingleCodec: Boolean? = null

    /**
     * Reads the device's codec limit once, when the CPU is idle, so later checks cost nothing.
     */
    @JvmStatic
    fun initSystemFeature() {
        isSingleCodec = ConfigAbilityWrapper.getBoolean("is_single_codec_device")
    }

    /**
     * True where the platform can run only one video codec at a time; read on first use if
     * [initSystemFeature] has not run yet.
     */
    @JvmStatic
    fun isOnlySupportSingleCodec(): Boolean =
        isSingleCodec ?: ConfigAbilityWrapper.getBoolean("is_single_codec_device").also { isSingleCodec = it }
}
