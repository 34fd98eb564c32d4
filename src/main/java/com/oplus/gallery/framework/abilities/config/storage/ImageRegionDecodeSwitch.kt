/*
 * Reads the image region decode cloud switch from the module_image_codec group, logs it and
 * returns it.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.business_lib.http.cloudparameter.CloudParamConfig
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 图片区域解码云控开关 默认关闭
 * @return isEnableImageRegionDecode
 */
object ImageRegionDecodeSwitch : () -> Boolean {
    override fun invoke(): Boolean {
        // Any value that is not a Boolean, including null, falls back to false.
        val isEnableImageRegionDecode: Boolean =
            CloudParamConfig.getDefaultGroupValue(
                "module_image_codec",
                "is_enable_image_region_decode",
            ) as? Boolean ?: false
        // A message object is passed here rather than a string, so ImageRegionDecodeLog builds the
        // text.
        GLog.d("OtherSystemStorage", 3, ImageRegionDecodeLog(isEnableImageRegionDecode))
        return isEnableImageRegionDecode
    }
}
