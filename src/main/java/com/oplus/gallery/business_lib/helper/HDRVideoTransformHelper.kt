package com.oplus.gallery.business_lib.helper

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.multiprocess.MultiProcessSpUtil

/**
 * The "convert HDR (HLG / Dolby) videos to SDR when sharing" switch of the compatible-format
 * settings, stored across processes like the HEIF switch of [HeifHelper].
 */
object HDRVideoTransformHelper {
    private const val TAG = "HDRVideoTransformHelper"
    private const val PREFERENCE_HDR_CONVERT_ENABLE = "pref_hdr_video_convert_enable"

    @JvmStatic
    fun getHdrConvertFunctionStatus(): Boolean = MultiProcessSpUtil.getBoolean(PREFERENCE_HDR_CONVERT_ENABLE, true)

    @JvmStatic
    fun setHdrConvertFunctionStatus(enable: Boolean) {
        GLog.d(TAG, "setHdrConvertFunctionStatus: $enable")
        MultiProcessSpUtil.save(PREFERENCE_HDR_CONVERT_ENABLE, enable)
    }

    /**
     * True when the switch is on and the device can encode the SDR result: HLG encoding, or Dolby
     * decoding and encoding.
     */
    @JvmStatic
    fun checkEnableTransform(): Boolean {
        val supportHlgEncode = ConfigAbilityWrapper.getBoolean("is_support_hlg_encode")
        val supportDolby = ConfigAbilityWrapper.getBoolean("is_support_dolby_decode") &&
            ConfigAbilityWrapper.getBoolean("is_support_dolby_encode")
        return (supportHlgEncode || supportDolby) && getHdrConvertFunctionStatus()
    }
}
