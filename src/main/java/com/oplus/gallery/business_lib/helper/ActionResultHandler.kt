/*
 * Runs when a menu action reports completion: it logs the result code and map, leaves selection
 * mode if there is one, releases the dialog helper, then passes the selected paths to the action
 * callback with code 2.
 */
package com.oplus.gallery.business_lib.helper

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog

internal class ActionResultHandler(
    private val helper: BottomMenuHelper,
    private val actionCallback: ((List<Path>?, Int) -> Unit)?,
    private val set: Set<Path>
) : (String, Map<String, Any>?) -> Unit {
    override fun invoke(resultCode: String, resultMap: Map<String, Any>?) {
        GLog.d(
            "BottomMenuHelper",
            "Action : 10 " +
                "on complete: " +
                "resultCode:$resultCode" + "resultMap:$resultMap"
        )
        helper.selection?.exitSelectionMode()
        helper.releaseDialogHelper()
        actionCallback?.invoke(set.toList(), 2)
    }
}
