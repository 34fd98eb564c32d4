/*
 * Combines the model list, system properties and a stored preference, once, into the 10-bit flag
 * that support10BitCheck uses below OS version 29.
 */
package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * 表示当前设备是否支持 10-bit 显示（OS13.2 以下版本，依赖多个系统参数）。
 */
internal val support10BitBeforeCheck: Boolean by lazy {
    val isForceOpen10bit = FeatureUtils.phoneModel in FeatureUtils.FORCE_OPEN_10BIT_DEVICES_LIST
    val support10bit = GallerySystemProperties.getBoolean(FeatureUtils.KEY_SUPPROT_10_BIT, false)
    val disable10bit = GallerySystemProperties.getBoolean(FeatureUtils.KEY_DISABLE_10_BIT, false)
    val oplusCameraSupport10bit = GallerySystemProperties.getInt(
        FeatureUtils.KEY_OPLUS_CAMERA_SUPPORT_10BIT,
        0
    ) == 1
    val isSupportYuvEnable = SPUtils.getBoolean(ContextGetter.context, null, "pref_yuv_enable", true)
    // Any one of the three enabling sources is enough, but the disable property overrides them
    // all. For example, a forced model with the disable property set gives false.
    val supportCondition = (isForceOpen10bit || support10bit || oplusCameraSupport10bit) && !disable10bit
    GLog.d("FunctionLevelFeatures") {
        "isSupport10bitBeforeOS132" +
            ", isForceOpen10bit = $isForceOpen10bit" +
            ", support10bit = $support10bit" +
            ", disable10bit = $disable10bit" +
            ", oplusCameraSupport10bit = $oplusCameraSupport10bit" +
            ", isSupportYuvEnable = $isSupportYuvEnable"
    }
    // The stored YUV preference, which is true when unset, must also hold.
    supportCondition && isSupportYuvEnable
}
