package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * CN region OnePlus brand phone (not in LE2100_MODELS) that has the OnePlus Camera package
 */
internal val opCameraSupport: Boolean by lazy {
    // All four checks must pass; the package lookup runs only after the region, model and brand
    // checks succeed.
    FeatureUtils.isRegionCN() && FeatureUtils.phoneModel !in FeatureUtils.DeviceQuirks.LE2100_MODELS &&
        AppBrandConstants.Property.PROPERTY_IS_OP_BRAND &&
        PackageInfoUtils.isPackageExist(ContextGetter.context, AppBrandConstants.Package.PACKAGE_NAME_OP_CAMERA)
}
