/*
 * Forwards one selection change to every callback registered on a SelectionData, and can then
 * detach them all.
 */
package com.oplus.gallery.business_lib.model.selection

import com.oplus.gallery.foundation.util.debug.GLog

private const val TAG = "SelectionData"

fun SelectionData<Any>.notifyChange(item: Any?, needClear: Boolean) {
    GLog.d(TAG) {
        "notifyChange Dispatchers.UI item:" + item +
            " needClear:" + needClear
    }
    for (callback in onSelectionCallbacks) {
        callback.onSelectionChange(item)
    }
    // Clearing runs after the loop, so each callback still gets this final change before it is
    // dropped.
    if (needClear) {
        onSelectionCallbacks.clear()
    }
}
