/*
 * Holds one static lookup table pairing two column names: media_id to local_id and _data to
 * original_data.
 */
package com.oplus.gallery.business_lib.model.data.cloudsync;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class OPCloudMediaDataHelperKt {
    @NotNull
    public static final Map<String, String> cloudColumnMap = MapsKt.mapOf(TuplesKt.to("media_id","local_id"),TuplesKt.to("_data","original_data") );
}
