/*
 * Handles clicks in one of two ways chosen by kind. Kind 0 hides the held text view. Kind 1, and
 * every kind other than 0, opens the filing-info host address in a viewing app, and those two
 * branches differ only in their log tag. The host is read fresh on each click from the app's
 * security URL settings, and the launch goes through the held view's own context, not the clicked
 * view.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.util.debug.GLog

class FilingInfoClickListener(private val view: TextView, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View) = when (kind) {
        // Kind 0 is the monitor's clear-log button: it only hides the log view, keeping its text.
        0 -> { view.visibility = View.GONE }

        1 -> {
            val vv = view

            val app = ApiDmManager.getAppDM()
            val uploadRequestUrl = app.securityUrl?.filingInfoHost
            // A missing security URL object and a null or empty host both land here, so the click
            // only logs and opens nothing.
            if (uploadRequestUrl.isNullOrEmpty()) {
                GLog.d("SettingFlingBottomPreference", "filingInfoHost is invalid return")
            } else {
                val context = vv.context
                // A context that is not an Activity falls to the empty else branch, and the click
                // does nothing and logs nothing.
                if (context is Activity) {
                    val activity = context
                    // Starting an activity from one that is finishing or destroyed is skipped and
                    // only logged.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        val intent = Intent()
                        // ACTION_VIEW with the parsed host as its data lets the system choose an
                        // app that can show that URI.
                        intent.action = "android.intent.action.VIEW"
                        intent.data = Uri.parse(uploadRequestUrl)
                        context.startActivity(intent)
                    } else {
                        GLog.d(
                            "SettingFlingBottomPreference", "activity is not ready"
                        )
                    }
                } else {}
            }
        }

        else -> {
            // Same flow as kind 1; only the log tag differs.
            val vv = view

            val app = ApiDmManager.getAppDM()
            val uploadRequestUrl = app.securityUrl?.filingInfoHost
            if (uploadRequestUrl.isNullOrEmpty()) {
                GLog.d("SettingsAboutFragment", "filingInfoHost is invalid return")
            } else {
                val context = vv.context
                if (context is Activity) {
                    val activity = context
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        val intent = Intent()
                        intent.action = "android.intent.action.VIEW"
                        intent.data = Uri.parse(uploadRequestUrl)
                        context.startActivity(intent)
                    } else {
                        GLog.d("SettingsAboutFragment", "activity is not ready")
                    }
                } else {}
            }
        }
    }
}
