/*
 * Logs the code and map of a widget-removal result under the BottomMenuHelper tag, then runs the
 * optional completion callback if one was given.
 */
package com.oplus.gallery.business_lib.helper

import com.oplus.gallery.foundation.util.debug.GLog

internal class RemoveFromWidgetCompleteHandler(
    private val onCompleted: (() -> Unit)?
) : Function2<String, Map<String, Any?>?, Unit>{
    override fun invoke(resultCode: String, resultMap: Map<String, Any?>?) {
        GLog.d("BottomMenuHelper", "removeFromWidgetDisplayList on complete: resultCode:$resultCode" +
                "resultMap:$resultMap")
        onCompleted?.invoke()
    }
}
