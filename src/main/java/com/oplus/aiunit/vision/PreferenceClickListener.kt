/*
 * Click handler for the two tip-preference entries of PreferenceViewTipFragment: clickType 0 turns
 * on cloud service, and any other value starts phone clone. Both branches read the fragment's
 * context at click time, so a null context leaves only the debug log.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.content.Intent
import androidx.preference.Preference
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.helper.TimelineTrackHelper
import com.oplus.gallery.foundation.ui.dialog.AppDisabledDialog
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils
import com.oplus.gallery.timelinepage.childview.PreferenceViewTipFragment

class PreferenceClickListener(
    val fragment: PreferenceViewTipFragment,
    val clickType: Int, // 0 为云服务入口；其它为手机搬家入口
) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (clickType) {
            0 -> {
                GLog.d(
                    "FloatViewTipFragment",
                    "onClick.cloudServiceViewPreferenceContainer",
                )
                (fragment.context as? Activity)?.let {
                    // Runs only when the fragment's context is an Activity; otherwise the click
                    // only logs.
                    ApiDmManager.getCloudSyncPageDM()
                        .turnOnCloudService(it)
                }
            }

            else -> {
                GLog.d(
                    "FloatViewTipFragment",
                    "onClick.phoneCloneViewPreferenceContainer",
                )
                    // With no context, there is no clone launch, no dialog and no tracking event.
                    fragment.context?.let { context ->
                        if (PackageInfoUtils.isPackageEnabled(
                                context,
                                AppBrandConstants.Package.PACKAGE_NAME_PHONE_CLONE,
                            )
                        ) {
                            // Built as an implicit intent from the action alone; the two extras
                            // below add the isDirectlyExit flag and this app's package name.
                            val startNewPhoneIntent =
                                Intent(AppBrandConstants.Action.ACTION_PHONE_CLONE_START_NEW_PHONE)
                            startNewPhoneIntent.putExtra(
                                "isDirectlyExit",
                                true,
                            )
                            startNewPhoneIntent.putExtra(
                                "package",
                                context.packageName,
                            )
                            // Any failure while launching, including no matching activity, is
                            // caught and logged and does not propagate.
                            try {
                                context.startActivity(startNewPhoneIntent)
                                (context as? Activity)?.let {
                                    // The custom slide transition applies only when the context is
                                    // an Activity.
                                    it.overridePendingTransition(
                                        com.support.appcompat.R.anim.coui_open_slide_enter,
                                        com.oplus.gallery.basebiz.R.anim.main_oplus_open_slide_exit_no_alpha,
                                    )
                                }
                            } catch (throwable: Throwable) {
                                GLog.w(
                                    "FloatViewTipFragment",
                                    "jumpToPhoneClone. startActivity to photo clone failed!",
                                    throwable,
                                )
                            }
                        } else {
                            // When the clone package is disabled, the app-disabled dialog is shown
                            // and nothing is launched.
                            AppDisabledDialog.showDialog(context, AppBrandConstants.Package.PACKAGE_NAME_PHONE_CLONE)
                        }
                        // Tracked on every click that has a context, whether the clone launched,
                        // failed or was disabled.
                        TimelineTrackHelper.trackSendEmptyRestoreTypeClick("backup_restore")
                    }
                }
        }
        // Always reports the click as handled, in both branches and even when nothing was
        // launched.
        return true
    }
}
