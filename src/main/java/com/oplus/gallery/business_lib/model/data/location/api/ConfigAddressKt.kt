/*
 * Builds ConfigAddress values from another ConfigAddress or from an android.location.Address,
 * passing every level through a caller-supplied transform. The file-level JvmName exposes these
 * extensions to Java as static methods of ConfigAddressKt.
 */
@file:JvmName("ConfigAddressKt")

package com.oplus.gallery.business_lib.model.data.location.api

import android.location.Address

/*
 * 按 transformFunc 转换各层级的地址后生成新的 ConfigAddress，keepShow 取原值与参数的或
 *
 * @param transformFunc 可提供对于address数据的自定义替换方式 例如输入(1, "四川省")时返回"四川"
 */
fun ConfigAddress.reMap(keepShow: Boolean, transformFunc: (Int, String?) -> String?): ConfigAddress {
    // All seven levels are always put, so transformFunc gets null for missing levels; a null
    // result clears that level.
    return ConfigAddress(
        this.keepShow || keepShow,
        buildMap<Int, String?> {
            put(0, transformFunc(0, addressValues[0]))
            put(1, transformFunc(1, addressValues[1]))
            put(2, transformFunc(2, addressValues[2]))
            put(3, transformFunc(3, addressValues[3]))
            put(4, transformFunc(4, addressValues[4]))
            put(5, transformFunc(5, addressValues[5]))
            put(6, transformFunc(6, addressValues[6]))
        }
    )
}

/**
 * Always sets keepShow to false.
 */
fun Address.toConfigAddress(transformFunc: (Int, String?) -> String?): ConfigAddress {
    return ConfigAddress(
        false,
        buildMap<Int, String?> {
            put(0, transformFunc(0, countryName))
            put(1, transformFunc(1, adminArea))
            put(2, transformFunc(2, subAdminArea))
            put(3, transformFunc(3, locality))
            put(4, transformFunc(4, subLocality))
            put(
                5,
                transformFunc(5, thoroughfare.takeIf { it.isNullOrEmpty().not() } ?: featureName)
            )
            put(
                6,
                transformFunc(6, subThoroughfare.takeIf { thoroughfare.isNullOrEmpty().not() })
            )
        }
    )
}
