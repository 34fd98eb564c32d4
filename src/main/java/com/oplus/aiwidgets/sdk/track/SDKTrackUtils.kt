/*
 * Reports a click on an AI widget to OplusTrack, initializing the tracker on the first call, and
 * tags the event with a name chosen from the widget type plus the calling package.
 */
package com.oplus.aiwidgets.sdk.track

import android.content.Context
import android.util.Log
import com.oplus.aiwidgets.sdk.data.AIWidgetInfo
import com.oplus.statistics.OplusTrack

private var trackInitialized = false

fun trackClick(context: Context, pkg: String, widgetInfo: AIWidgetInfo) {
    if (!trackInitialized) {
        Log.d("TrackUtils", "trackClick init")
        OplusTrack.init(context, "135000", null)
        trackInitialized = true
    }
    Log.d("TrackUtils", "trackClick: widgetInfo: $widgetInfo" + ", pkg: $pkg")
    // Types 301 and 302 both map to the file name and 201 maps to the picture name; any other type
    // sends an empty AI_name.
    val aiName = when (widgetInfo.widgetType) {
        301 -> "file_Convert_PDF"
        302 -> "file_Convert_PDF"
        201 -> "picture_Convert_PDF"
        else -> ""
    }
    OplusTrack.onCommon(
        context,
        "135000",
        "13500002",
        "share_AI_Click",
        mutableMapOf(
            "AI_name" to aiName,
            "pkg_name" to pkg,
        )
    )
}
