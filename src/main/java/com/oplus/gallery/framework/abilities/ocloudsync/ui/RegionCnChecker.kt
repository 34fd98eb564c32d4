/*
 * Reads the "is_region_cn" flag from ConfigAbilityWrapper on every call, with no caching here.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper

/**
 * Whether in CN region
 * 是否在国内地区
 */
internal object RegionCnChecker : () -> Boolean {
    override fun invoke(): Boolean {
        return ConfigAbilityWrapper.getBoolean("is_region_cn")
    }
}
