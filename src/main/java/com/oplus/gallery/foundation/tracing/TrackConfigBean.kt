/*
 * Describes a tracing configuration that Gson reads, mapping each field by its SerializedName key;
 * @Keep stops shrinking from removing or renaming those fields.
 */
package com.oplus.gallery.foundation.tracing

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TrackConfigBean(
    @SerializedName("maskConfig")
    var maskConfig: Map<String, List<String>>? = null,
    @SerializedName("enableNet")
    var enableNet: Boolean = false,
    @SerializedName("enableSingleTrack")
    var enableSingleTrack: Boolean = true,
    @SerializedName("enableStatisticTrack")
    var enableStatisticTrack: Boolean = true,
    @SerializedName("disableTrackTypes")
    var disableTrackTypes: Set<String>? = null,
) {
    companion object {
        /**
         * Shared instance with every default: no mask config, network off, single and statistic
         * tracking on, and no disabled types.
         */
        val NoTrackConfigBean = TrackConfigBean()
    }
}
