// Stand-in for the tracking SDK's switch of the optional track types (user experience 2, stability
// 4): the enabled types are a bit mask kept as a decimal under TrackTypeConstant.
// TRACK_TYPES_USER_DECIMAL in the SDK's SharedPreferences; nothing stored = no optional type enabled.
package com.oplus.nearx.track.internal.utils

import android.content.Context
import com.oplus.nearx.track.TrackTypeConstant
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper

object TrackTypeHelper {
    private const val PREF_NAME = "track_type"

    /** The enabled types' mask in binary text, as read by the last checkTrackType(). */
    @Volatile
    @JvmStatic
    var lastedTrackTypeBinary: String = ""
        private set

    @JvmStatic
    fun checkTrackType() {
        val context: Context? = GlobalConfigHelper.context
        val decimal = context?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            ?.getInt(TrackTypeConstant.TRACK_TYPES_USER_DECIMAL, 0) ?: 0
        lastedTrackTypeBinary = if (decimal > 0) Integer.toBinaryString(decimal) else ""
    }

    /** The track types whose bit is set in [binary] ("110" -> [2, 4]). */
    @JvmStatic
    fun parasTrackTypeList(binary: String): List<Int> {
        val mask = binary.toIntOrNull(2) ?: return emptyList()
        return (0 until Int.SIZE_BITS - 1).map { 1 shl it }.filter { mask and it != 0 }
    }
}
