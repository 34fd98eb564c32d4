/*
 * Finishes a safe box action through BottomMenuHelper. The work runs only while the helper's
 * activity is alive; if it is not, a cancel is logged instead. When super encryption is supported,
 * result handling waits until a showing progress dialog is dismissed; otherwise it runs at once.
 * After each call the helper's progress dialog reference is cleared.
 */
package com.oplus.gallery.business_lib.helper

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.safebox.SafeBoxHelper
import com.oplus.gallery.business_lib.ui.dialog.SafeBoxProgressDialog
import com.oplus.gallery.foundation.util.debug.GLog

class SafeBoxCompleteCallback(
    private val helper: BottomMenuHelper,
    private val list: List<Path?>,
    private val actionCallback: ((Int) -> Unit)?
) : (String, Map<String?, Any?>?) -> Unit {
    override fun invoke(result: String, map: Map<String?, Any?>?) {
        this.helper.runIfActivityAlive({
            GLog.d("BottomMenuHelper") { "[createSafeBoxCompleteAction] onDo result: $result" }
            // If there is no selection, the count falls back to the size of the path list.
            this.helper.selectCount = this.helper.selection?.getSelectedItemCount() ?: this.list.size
            if (SafeBoxHelper.isSupportSuperEncryption()) {
                // If no dialog is showing, no listener is set, and so handleSafeBoxResult is never
                // called on this path.
                this.helper.progressDialog?.takeIf { it.isShowing() }?.setOnDismissListener(object : SafeBoxProgressDialog.OnDismissListener {
                    override fun onDismiss() {
                        helper.runIfActivityAlive({
                            helper.handleSafeBoxResult(result, map, false)
                        }, null)
                    }
                })
            } else {
                this.helper.handleSafeBoxResult(result, map, true)
            }
            var failed = 0
            // failed stays 0 unless the map holds an Int under failed_count.
            map?.get("failed_count")?.let { value ->
                if (value is Int) {
                    failed = value
                }
            }
            this.actionCallback?.invoke(2)
            // A failed result only dismisses the dialog; any other result leaves selection mode
            // and passes the failed count to the dialog.
            if (result == "result_failed") {
                this.helper.progressDialog?.dismiss()
            } else {
                this.helper.selection?.exitSelectionMode()
                this.helper.progressDialog?.taskFinished(failed)
            }
        }, {
            GLog.d("BottomMenuHelper") { "[createSafeBoxCompleteAction] onCancel" }
        })
        this.helper.progressDialog = null
    }
}
