/*
 * Handles taps on clickable spans in permission and statement texts, with the mode fixed at
 * construction choosing the action. Most modes open the privacy policy or user agreement through
 * the manager. Other modes route to the third-party sharing settings page, swap the statement
 * dialog for the basic-function dialog, or close the bottom sheet.
 */
package com.oplus.aiunit.vision

import android.os.Bundle

import com.oplus.gallery.basebiz.permission.IntegratePermissionManager
import com.oplus.gallery.foundation.authorizing.ui.text.style.SpanParams
import com.oplus.gallery.foundation.authorizing.ui.text.style.StringSpanParams
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard

class PermissionSpanClickListener(val manager: IntegratePermissionManager, val mode: Int) :
    StringSpanParams.OnSpanClickListener, SpanParams.OnSpanClickListener {
    override fun onSpanClick() {
        when (mode) {
            0 -> {
                manager.openPrivacyPolicy()
            }
            1 -> {
                manager.openUserAgreement()
            }
            2 -> {
                manager.openPrivacyPolicy()
            }
            3 -> {
                // The settings page opens only when defaultDisplayCheck is set; otherwise the
                // manager shows its continuation tips instead.
                if (manager.defaultDisplayCheck) {
                    Starter.ActivityStarter(manager.activity, Bundle(), PostCard("router://setting/third_party_info_sharing")).start()
                } else {
                    manager.showContinuationTips()
                }
            }
            4 -> {
                // The statement dialog is dismissed before the basic-function dialog is shown, and
                // the dismiss step is skipped when the statement dialog is null.
                manager.statementDialog?.dismiss()
                manager.showBasicFunctionDialog()
            }
            5 -> {
                manager.openPrivacyPolicy()
            }
            6 -> {
                manager.openUserAgreement()
            }
            7 -> {
                // The full statement's "basic functions" span: close the sheet only.
                manager.bottomSheetDialog?.dismiss()
                // This flag is set even when no bottom sheet exists to dismiss.
                manager.sheetDismissed = true
            }
            8 -> {
                manager.openPrivacyPolicy()
            }
            else -> {
                manager.openUserAgreement()
            }
        }
    }
}
