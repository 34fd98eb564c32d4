/*
 * Shows a user statement dialog before export media access is granted, when CTAHelper reports a
 * first entry, and records the user's choice. checkPermitPrivacyPolicy decides whether the dialog
 * is needed and builds it from the region-dependent statementParams and protocolParams. Its two
 * buttons lead to clickButton, which stores the agreement through the settings ability and then
 * calls authorizeMediaAccess. authorizeMediaAccess grants media access, clears both alert flags
 * and informs the PrivacyPolicyCallback. The companion helpers take the manager as a parameter, so
 * span click listeners can open policy pages from its activity or dismiss its dialog.
 */
package com.oplus.gallery.basebiz.permission

import android.os.Build
import android.os.Bundle
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.statement.COUIUserStatementDialog
import com.oplus.aiunit.vision.CancelDispatcher
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.foundation.authorizing.R
import com.oplus.gallery.foundation.authorizing.ui.text.style.SpanParams
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.basebiz.R as BasebizR
import com.oplus.gallery.framework.abilities.authorizing.R as AuthorizingR

class ExportPermissionManager(
    val activity: BaseActivity,
    val callback: PrivacyPolicyCallback
) {
    companion object {
        @JvmStatic
        fun startPrivacyPolicyPage(privacyPolicyAdapter: ExportPermissionManager) {
            // Opens the routed privacy policy page from the manager's activity with an empty
            // Bundle. The CN-region protocol span calls this helper.
            Starter.ActivityStarter(
                privacyPolicyAdapter.activity,
                Bundle(),
                PostCard("router://setting/privacy_policy")
            ).start()
        }


        @JvmStatic
        fun startUserAgreementPage(privacyPolicyAdapter: ExportPermissionManager) {
            Starter.ActivityStarter(
                privacyPolicyAdapter.activity,
                Bundle(),
                PostCard("router://setting/user_agreement")
            ).start()
        }

        @Suppress("InternalAPIManage")
        @JvmStatic
        fun startPrivacyPolicyPageRegional(privacyPolicyAdapter: ExportPermissionManager) {
            Starter.ActivityStarter(
                privacyPolicyAdapter.activity,
                Bundle(),
                PostCard("router://setting/privacy_policy")
            ).start()
        }

        @Suppress("InternalAPIManage")
        @JvmStatic
        fun startUserAgreementPageRegional(privacyPolicyAdapter: ExportPermissionManager) {
            Starter.ActivityStarter(
                privacyPolicyAdapter.activity,
                Bundle(),
                PostCard("router://setting/user_agreement")
            ).start()
        }

        @JvmStatic
        fun dismissDialog(privacyPolicyAdapter: ExportPermissionManager) {
            // Does nothing when no dialog has been built yet. After dismissal the field still
            // holds the dialog, so checkPermitPrivacyPolicy checks isShowing rather than null.
            privacyPolicyAdapter.dialog?.dismiss()
        }

    }

    /**
     * This is null when the application context is not a GalleryApplication or has no
     * ISettingsAbility. Every call through it is then skipped, but authorizeMediaAccess still
     * informs the callback.
     */
    private val settingsAbility =
        ((activity.applicationContext as? GalleryApplication)?.getAppAbility(
            ISettingsAbility::class.java
        ))
    /**
     * Holds the last dialog built by checkPermitPrivacyPolicy. It is internal so that the
     * companion's dismissDialog can reach it.
     */
    internal var dialog: COUIBottomSheetDialog? = null

    /**
     * The region flag and the brand flag are each read once, on first use, and kept for this
     * manager's lifetime.
     */
    private val isRegionCN = lazy { ConfigAbilityWrapper.getBoolean("is_region_cn") }

    private val isRealme = lazy { ConfigAbilityWrapper.getBoolean("is_realme_brand", false, false) }

    private val agreeButtonTextRes = R.string.authorizing_option_agree_and_use
    private val disagreeButtonTextRes = R.string.authorizing_option_disagree

    /**
     * The statement text is chosen by precedence: CN region first, then Realme brand, then the
     * generic export statement. Only the CN variant has a clickable span (basic functions), and
     * clicking it just dismisses the dialog.
     */
    private val statementParams: Lazy<SpanParams> = lazy {
        if (isRegionCN.value) {
            SpanParams(
                AuthorizingR.string.authorizing_privacy_full_statement_v5,
                intArrayOf(AuthorizingR.string.authorizing_basic_functions),
                arrayOf(
                    SpanParams.OnSpanClickListener {
                        dismissDialog(this@ExportPermissionManager)
                    }
                )
            )
        } else if (isRealme.value) {
            SpanParams(AuthorizingR.string.realme_export_authorizing_privacy_full_statement)
        } else {
            SpanParams(AuthorizingR.string.export_authorizing_privacy_full_statement)
        }
    }

    /**
     * Both branches use the same message and two spans, privacy policy then user agreement, listed
     * in the same order as their click listeners. The branches differ only in which companion
     * starters the links call.
     */
    private val protocolParams: Lazy<SpanParams> = lazy {
        if (isRegionCN.value) SpanParams(
            AuthorizingR.string.authorizing_check_details_msg_2,
            intArrayOf(
                AuthorizingR.string.authorizing_privacy_policy,
                AuthorizingR.string.authorizing_user_agreement,
            ),
            arrayOf(
                SpanParams.OnSpanClickListener {
                    startPrivacyPolicyPage(this@ExportPermissionManager)
                },
                SpanParams.OnSpanClickListener {
                    startUserAgreementPage(this@ExportPermissionManager)
                }
            )
        )
        else SpanParams(
            AuthorizingR.string.authorizing_check_details_msg_2,
            intArrayOf(
                AuthorizingR.string.authorizing_privacy_policy,
                AuthorizingR.string.authorizing_user_agreement,
            ),
            arrayOf(
                SpanParams.OnSpanClickListener {
                    startPrivacyPolicyPageRegional(this@ExportPermissionManager)
                },
                SpanParams.OnSpanClickListener {
                    startUserAgreementPageRegional(this@ExportPermissionManager)
                }
            )
        )
    }

    /**
     * Both buttons end in authorizeMediaAccess, so isAgree only changes what is recorded. The
     * agreement flag takes isAgree's value, and AIHD access is authorized only on agree.
     */
    private fun clickButton(isAgree: Boolean) {
        settingsAbility?.use {
            it.agreeUserAgreement(isAgree)
            if (isAgree) {
                it.authorizeAccessAihd(true)
            }
        }
        dialog?.dismiss()
        authorizeMediaAccess()
    }

    /**
     * Can also be called on its own, as checkPermitPrivacyPolicy does below Android R, where no
     * dialog is shown.
     */
    fun authorizeMediaAccess() {
        settingsAbility?.use {
            it.authorizeAccessMedia(true)
        }
        callback.onPermittedAccessMedia()
        CTAHelper.setIsPrivacyPolicyAlert(false)
        // Writes false under the same key that checkPermitPrivacyPolicy passes to
        // CTAHelper.isFirstEnter, in the privacy_policy_alert preferences file.
        SPUtils.setBoolean(
            activity,
            "privacy_policy_alert",
            "export_privacy_policy_alert_should_show",
            false
        )
        // onPermitted runs last, after media access is granted and both alert flags are cleared.
        callback.onPermitted()
    }

    /**
     * 当未授权隐私政策时显示
     */
    fun checkPermitPrivacyPolicy(): Boolean {
        // The return value means a dialog is up or should be. It is true for any first entry on
        // Android R (API 30) or later, even when nothing is shown or a dialog is already showing.
        // It is false when there is no first entry, or on older versions, where access is granted
        // directly.
        var shouldPop = false
        if (CTAHelper.isFirstEnter(activity, "export_privacy_policy_alert_should_show")) {
            if (OSVersionUtils.isAtLeast(Build.VERSION_CODES.R)) {
                shouldPop = true
                // A dialog cannot be shown on a finishing or destroyed activity, so it is skipped
                // here, but the caller still gets true.
                if (activity.isFinishing || activity.isDestroyed) {
                    return shouldPop
                }
                // If the dialog is called again while it is visible, the existing one is kept and
                // onDialogShow does not fire again.
                if (dialog?.isShowing != true) {
                    dialog = COUIUserStatementDialog(activity).apply {
                        setLogoDrawable(this.context.getDrawable(BasebizR.drawable.app_icon_system_application_gallery3d))
                        setAppName(this.context.getString(BasebizR.string.base_app_name))
                        setTitleText(AuthorizingR.string.authorizing_welcome_use)
                        setBottomButtonText(this.context.getString(agreeButtonTextRes))
                        setExitButtonText(this.context.getString(disagreeButtonTextRes))
                        // Reading .value here makes the lazy statement and protocol choices happen
                        // on the first show.
                        setStatement(statementParams.value.getText(activity))
                        setProtocolText(protocolParams.value.getText(activity))
                        setOnButtonClickListener(object :
                            COUIUserStatementDialog.OnButtonClickListener {
                            override fun onBottomButtonClick() {
                                dismissDialog(this@ExportPermissionManager)
                                clickButton(true)
                            }

                            override fun onExitButtonClick() {
                                dismissDialog(this@ExportPermissionManager)
                                clickButton(false)
                            }
                        })
                        setOnCancelListener(CancelDispatcher(this@ExportPermissionManager, 0))
                    }
                    dialog?.show()
                    // onDialogShow fires only after show(), and only when a new dialog was built.
                    callback.onDialogShow()
                }
            } else {
                // Below Android R no statement is shown: access is granted at once and false is
                // returned.
                authorizeMediaAccess()
            }
        }
        return shouldPop
    }
}
