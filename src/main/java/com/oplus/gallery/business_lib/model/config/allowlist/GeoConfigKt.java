/*
 * Holds the geo config key, chosen once at class load between the CN and export names by a region
 * check.
 */
package com.oplus.gallery.business_lib.model.config.allowlist;

import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;

import org.jetbrains.annotations.NotNull;

public final class GeoConfigKt {
    @NotNull
    public static final String geoConfigKey;

    static {
        geoConfigKey = FeatureUtils.isRegionCN() ? "app_gallery_geo_config" : "app_gallery_geo_config_exp";
    }
}
