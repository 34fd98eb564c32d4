/*
 * Routes a dialog key event to one of two handlers, picked by an integer action code. Each handler
 * casts target and listener to the types it needs. Code 0 handles back in a permission alert owned
 * by an activity; every other code is treated as the festival watermark guide panel case.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.content.DialogInterface
import android.view.KeyEvent
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.oplus.gallery.basebiz.permission.RuntimePermissionAlert
import com.oplus.gallery.business_lib.ui.dialog.SpringFestivalWatermarkGuidePanelDialog
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment

/**
 * Dialog key listener that dispatches on [actionType] to the component held in [target].
 */
class KeyDismissListener(
    private val target: Any,
    private val listener: Any,
    private val actionType: Int,
) : DialogInterface.OnKeyListener {
    companion object {
        const val ACTION_TYPE_RUNTIME_PERMISSION_ALERT_REQUEST = 0
        const val ACTION_TYPE_SPRING_FESTIVAL_WATERMARK_GUIDE_PANEL_DIALOG_SHOW_GUIDE_PANEL = 1
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        when (actionType) {
            // Acts on any back key event, down or up, and only while the activity is neither
            // finishing nor destroyed. It then calls the optional listener, dismisses and
            // finishes. It always returns false, so the key is not consumed.
            ACTION_TYPE_RUNTIME_PERMISSION_ALERT_REQUEST -> {
                val where = target as Activity
                val listener =
                    listener as RuntimePermissionAlert.ManageExternalStorageListener?
                if (event!!.keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!where.isFinishing && !where.isDestroyed) {
                        listener?.onClick()
                        dialog?.dismiss()
                        where.finish()
                    }
                }
                return false
            }
            else -> {
                val where = target as SpringFestivalWatermarkGuidePanelDialog
                val listener = listener as PanelFragment
                // Only back key-up acts. It publishes result_code -1 under requestKey, or under an
                // empty key when that is null, then dismisses the panel.
                if (keyCode == KeyEvent.KEYCODE_BACK && event!!.action == KeyEvent.ACTION_UP) {
                    where.setFragmentResult(where.requestKey ?: "", bundleOf("result_code" to -1))
                    // 关闭面板
                    listener.dismiss()
                }
            }
        }
        // Reached only by the panel branch, which therefore consumes every key, including keys it
        // did not act on.
        return true
    }
}
