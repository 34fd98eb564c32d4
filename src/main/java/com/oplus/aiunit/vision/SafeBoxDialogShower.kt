/*
 * Given an activity, builds a safe-box progress dialog sized to the number of paths, stores it in
 * the helper and shows it. Cancelling the dialog cancels the helper's menu result if there is one.
 */
package com.oplus.aiunit.vision

import androidx.activity.ComponentActivity
import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.ui.dialog.SafeBoxProgressDialog

class SafeBoxDialogShower(
    private val helper: BottomMenuHelper,
    private val paths: List<Path>
) : (ComponentActivity) -> Unit {
    override fun invoke(it: ComponentActivity) {
        val build = SafeBoxProgressDialog().build(paths.size, it) { helper.menuResult?.cancel() }
        helper.progressDialog = build
        helper.progressDialog?.show()
    }
}
