// Stand-in for the OS's phone-operator helper that FeatureUtils reads: the China/PRC build checks
// follow the region mark FeatureUtils reads, the tablet check the app's tablet and brand flags.
package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants

class PhoneOperator private constructor() {

    fun isChinaVersion(): Boolean = FeatureUtils.isRegionCN

    fun isPRCVersion(): Boolean = FeatureUtils.isRegionCN

    fun isOpTablet(): Boolean = ChipUtils.isTablet() && AppBrandConstants.Property.PROPERTY_IS_OP_BRAND

    companion object {
        @JvmField
        val INSTANCE = PhoneOperator()
    }
}
