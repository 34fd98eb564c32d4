/*
 * Builds the findAiWidget log text, turning the widget info into text through its toString.
 */
package com.oplus.aiunit.vision

import com.oplus.aiwidgets.sdk.data.AIWidgetInfo

private class AiWidgetFindMessage(private val aiWidgetInfo: AIWidgetInfo) : () -> String {
    override fun invoke(): String {
        return "findAiWidget: " + aiWidgetInfo
    }
}
