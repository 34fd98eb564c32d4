/*
 * Routed activity that opens the mode selection dialog for a widget and finishes itself when the
 * app goes to background. onCreate shows the dialog unless the CTA permission dialog is up, in
 * which case fromUserOp shows it after the user permits or cancels. The widget code comes from the
 * widget_code extra or is built from the cardType, cardId and hostId extras, and it is passed to
 * the dialog as its only argument. onCreate also forces a widget update when a widget_code extra
 * is present with mode 0.
 */
package com.oplus.gallery.widgetpage.ui.picturemanager

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.basebiz.uikit.activity.BasePermissionsActivity
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.uikit.lifecycle.LifecycleListenerAdapter
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard

/**
 * Shows the mode selection dialog once the CTA permission dialog is no longer showing.
 */
@RouterNormal(path = "router://widget/mode_selection_activity")
class CustomPictureManagerActivity : BasePermissionsActivity() {

    /**
     * Once start returns a fragment, this field guards showModeSelectionDialog, so later calls
     * from onCreate or fromUserOp return early. It is never reset here.
     */
    private var dialogFragment: DialogFragment? = null

    /**
     * Added in onCreate and removed in onDestroy, so the listener lives only as long as this
     * activity.
     */
    private val dialogFinishListener = object : LifecycleListenerAdapter() {
        override fun onBackground() {
            super.onBackground()
            finish()
        }
    }

    override fun fromUserOp(op: CTAHelper.CTAUserOp, region: CTAHelper.CTARegion, retOp: Int) {
        super.fromUserOp(op, region, retOp)
        // Both permitting and cancelling lead to the dialog. Any other op is only logged.
        if (op == CTAHelper.CTAUserOp.OP_PERMITTED || op == CTAHelper.CTAUserOp.OP_CANCELED) {
            GLog.d(TAG) { "[fromUserOp] showCustomPictureManagerDialog" }
            showModeSelectionDialog()
        } else {
            GLog.d(TAG) { "[fromUserOp] op=$op" }
        }
    }

    /**
     * Joins the three ints with '&'; for example, 5, 2 and 7 give "5&2&7".
     */
    private fun buildWidgetCode(templateId: Int, templateStyle: Int, templateSubCardId: Int): String {
        return "$templateId&$templateStyle&$templateSubCardId"
    }

    private fun showModeSelectionDialog() {
        if (dialogFragment != null) {
            GLog.d(TAG) { "[showCustomPictureManagerDialog] dialogFragment not null return" }
            return
        }
        // The string extra takes priority. The three int extras are combined only when it is
        // missing, and each defaults to INVALID_VALUE.
        val widgetCode = IntentUtils.getStringExtra(intent, "widget_code")
            ?: buildWidgetCode(
                IntentUtils.getIntExtra(intent, "cardType", INVALID_VALUE),
                IntentUtils.getIntExtra(intent, "cardId", INVALID_VALUE),
                IntentUtils.getIntExtra(intent, "hostId", INVALID_VALUE)
            )

        // Rejects an empty code, and also the code built from all defaults, "-1&-1&-1". In that
        // case it logs and returns without showing any dialog.
        val bundle = if (widgetCode.isEmpty() || widgetCode == buildWidgetCode(-1, -1, -1)) {
            GLog.e(TAG, "showModeSelectionDialog widgetCode=$widgetCode invalid!")
            return
        } else {
            bundleOf("widget_code" to widgetCode)
        }

        // The router resolves this path to CustomPictureManagerDialog, which passes the bundle on
        // to its content fragment.
        dialogFragment = Starter.DialogFragmentStarter<DialogFragment>(
            supportFragmentManager,
            bundle,
            PostCard("router://widget/mode_selection_dialog")
        ).start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNaviBarColor(getColor(R.color.common_transparent))
        COUIThemeOverlay.getInstance().applyThemeOverlays(this)
        if (!CTAHelper.isPermissionDialogShowing()) {
            GLog.d(TAG) { "[onCreate] showCustomPictureManagerDialog" }
            showModeSelectionDialog()
        } else {
            GLog.d(TAG) { "[onCreate] not showCustomPictureManagerDialog" }
        }
        ActivityLifecycle.addListener(dialogFinishListener)

        // Only a widget_code string extra triggers this, not a code built from the int extras.
        // widget_mode defaults to 0, so a missing mode also forces an update.
        val widgetCode = IntentUtils.getStringExtra(intent, "widget_code")
        if (widgetCode != null) {
            val widgetMode = IntentUtils.getIntExtra(intent, "widget_mode", 0)
            if (widgetMode == 0) {
                ApiDmManager.getWidgetDM().forceUpdate(application, widgetCode)
                GLog.d("WidgetModeSelectionActivity", "[widgetCheckUpdate]___forceUpdate, code = $widgetCode")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityLifecycle.removeListener(dialogFinishListener)
    }

    companion object {
        const val TAG = "WidgetModeSelectionActivity"
        const val INVALID_VALUE = -1
    }
}
