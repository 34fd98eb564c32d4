/*
 * Routed activity that hosts the mode recommendation dialog for one widget. On creation it applies
 * its styling. Unless the permission dialog is showing, it picks the recommendation text by
 * whether the scan task start time falls on the current day, then shows the dialog once. The
 * widget code comes from the intent, either directly or built from three int extras. A lifecycle
 * listener finishes the activity when the app goes to the background and is removed in onDestroy.
 */
package com.oplus.gallery.widgetpage.ui.picturemanager

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.basebiz.uikit.activity.BasePermissionsActivity
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.uikit.lifecycle.LifecycleListenerAdapter
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.framework.abilities.scan.utils.GalleryScanUtils
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import com.oplus.gallery.widgetpage.R

@RouterNormal(path = "router://widget/mode_recommended_activity")
class RecommendedManagerActivity : BasePermissionsActivity() {

    companion object {
        const val TAG = "RecommendedManagerActivity"
        /**
         * Default for missing int extras; a code built only from defaults is rejected.
         */
        const val INVALID_VALUE = -1
    }

    private var dialogFragment: DialogFragment? = null

    /**
     * Registered in onCreate and removed in onDestroy, so it is not called after this activity is
     * destroyed.
     */
    private val dialogFinishListener =  object : LifecycleListenerAdapter() {
        override fun onBackground() {
            super.onBackground()
            finish()
        }
    }

    /**
     * Joins the parts with '&'. For example, (2, 15, 7) gives "2&15&7", and three defaults give
     * "-1&-1&-1".
     */
    private fun makeWidgetCode(cardType: Int, cardId: Int, hostId: Int): String {
        return "$cardType&$cardId&$hostId"
    }

    private fun showModeSelectionDialog(recommendedText: String) {
        if (dialogFragment != null) {
            return // 预防重复添加的情况
        }
        // The string extra takes precedence; the three int extras are joined only when it is
        // absent.
        val widgetCode = IntentUtils.getStringExtra(intent, "widget_code") ?: makeWidgetCode(
            IntentUtils.getIntExtra(intent, "cardType", INVALID_VALUE),
            IntentUtils.getIntExtra(intent, "cardId", INVALID_VALUE),
            IntentUtils.getIntExtra(intent, "hostId", INVALID_VALUE)
        )
        // An empty string extra, or a code made only of defaults, stops here with no dialog. A
        // partly missing set such as "3&-1&-1" still passes.
        if (widgetCode.isEmpty() || widgetCode == makeWidgetCode(INVALID_VALUE, INVALID_VALUE, INVALID_VALUE)) {
            GLog.e(TAG, "showModeSelectionDialog widgetCode=$widgetCode invalid!")
            return
        }
        val bundle = Bundle().apply {
            putString("widget_recommended_text", recommendedText)
        }
        // The recommendation text travels as a fragment argument; keeping the returned fragment
        // makes later calls return early.
        dialogFragment =
            Starter.DialogFragmentStarter<DialogFragment>(
                supportFragmentManager,
                bundle,
                PostCard("router://widget/mode_recommended_dialog")
            ).start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setNaviBarColor(getColor(com.oplus.gallery.basebiz.R.color.common_transparent))
        COUIThemeOverlay.getInstance().applyThemeOverlays(this)
        // While the permission dialog is showing, no recommendation dialog opens here, but the
        // background listener is still registered below.
        if (!CTAHelper.isPermissionDialogShowing()) {
            val tasksStartTime = GalleryScanUtils.getScanTaskStartTime(this)
            GLog.d(TAG) { "startTime=${tasksStartTime} currentTimeMillis=${System.currentTimeMillis()}, isSameDay=${TimeUtils.isSameDay(tasksStartTime, System.currentTimeMillis())}" }
            // A scan start on the current day selects the taking-pictures text; any other day
            // selects the screen-charging text.
            if (TimeUtils.isSameDay(tasksStartTime, System.currentTimeMillis())) {
                val name = resources.getString(R.string.widget_generate_recommended_image_taking_pictures)
                showModeSelectionDialog(name)
            } else {
                showModeSelectionDialog(resources.getString(R.string.widget_generate_recommended_image_screen_charging))
            }
        }
        ActivityLifecycle.addListener(dialogFinishListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityLifecycle.removeListener(dialogFinishListener)
    }
}
