/*
 * Builds the gallery's "about" settings screen. The activity fills a common fragment container
 * with SettingsAboutFragment, passing the launching intent's extras as its arguments, and owns a
 * filing-information text line outside that fragment. That line appears only in region CN and only
 * outside one width case. The fragment's fling-bottom preference uses the opposite test, and both
 * are re-checked when the UI state or configuration changes. The fragment fills an app-info
 * header, routes taps on four keyed preferences to other screens, and refreshes the
 * function-management entry's visibility on every resume.
 */
package com.oplus.gallery.settingpage

import android.content.ActivityNotFoundException
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.WindowInsetsCompat
import androidx.preference.Preference
import com.garberex.appcompat.aboutpage.COUIAppInfoPreference
import com.garberex.appcompat.textutil.COUIChangeTextUtil
import com.garberex.appcompat.textviewcompatutil.COUITextViewCompatUtil
import com.oplus.aiunit.vision.FilingInfoClickListener
import com.oplus.aiunit.vision.FilingLongClickListener
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.activity.NaviPaddingActivitySystemBarStyle
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.api.ISettingDM
import com.oplus.gallery.business_lib.ui.fragment.BasePreferenceWithAppbarFragment
import com.oplus.gallery.foundation.ui.systembar.ActivitySystemBarStyle
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.ext.updateMargin
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.foundation.util.version.AppVersionUtils
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.settingpage.function.FunctionConfig

@RouterNormal(path = "router://setting/settings_about_activity")
class SettingsAboutActivity : BaseActivity() {
    companion object {
        private const val TAG = "SettingsAboutFragment"

        /**
         * Value in dp; onSystemBarChanged converts it with dpToPixel to get the filing line's base
         * bottom margin.
         */
        private const val AOD_NORMAL_PADDING = 48

        /**
         * These keys must match the keys in R.xml.setting_album_about; findPreference and the when
         * in onPreferenceTreeClick look preferences up by them.
         */
        private const val PREF_KEY_APP_INFO = "pref_app_info"
        private const val PREF_SETTING_FLING_BOTTOM = "pref_setting_fling_bottom"
        private const val KEY_PRIVACY_POLICY = "pref_key_privacy_policy"
        private const val KEY_USER_AGREEMENT = "pref_key_user_agreement"
        private const val KEY_OPEN_SOURCE_LICENSES = "pref_key_open_source_licenses"
        private const val KEY_FUNCTION_MANAGE = "pref_function_key"
    }

    /**
     * Null until onCreate finds R.id.txt_filing_info. Every access goes through ?., so if the
     * layout has no such view, those calls do nothing.
     */
    var filingInfoView: TextView? = null

    /**
     * Repeats the visibility test from the end of onCreate, so the filing line follows window-size
     * changes after creation.
     */
    override fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(uiConfig)
        // The filing line is hidden when the screen is not middle/large but the width is middle or
        // large, and also outside region CN. In region CN the fragment's fling bottom preference
        // uses the opposite of this width test, so exactly one of the two is shown. The
        // non-short-circuit `or` always evaluates the region check.
        if ((!ScreenUtils.isMiddleAndLargeScreen(this) &&
            (ScreenUtils.isMiddleScreenWidth(this) or ScreenUtils.isLargeScreenWidth(this)))
            or !FeatureUtils.isRegionCN()
        ) {
            filingInfoView?.visibility = View.GONE
        } else {
            filingInfoView?.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.oplus.gallery.basebiz.R.layout.base_activity_common_fragment_layout)

        // The replace runs on every onCreate, including after recreation, so a fragment restored
        // into settingContent is swapped for a new one.
        supportFragmentManager.beginTransaction().run {
            replace(com.oplus.gallery.basebiz.R.id.settingContent, SettingsAboutFragment().apply {
                arguments = intent.extras
            })
            commit()
        }
        filingInfoView = findViewById(R.id.txt_filing_info)
        filingInfoView?.apply {
            // Outside region CN the line is hidden and never gets its font adaptation, listeners,
            // arrow icon or copy popup.
            if (!FeatureUtils.isRegionCN()) {
                this.visibility = View.GONE
            } else {
                COUIChangeTextUtil.adaptFontSize(this, 3)
                setOnClickListener(FilingInfoClickListener(this, 2))
                COUITextViewCompatUtil.setPressRippleDrawable(this)
                // setCompoundDrawables draws nothing without bounds, hence setBounds to the
                // drawable's minimum size. In RTL the arrow points left and sits at the left slot;
                // otherwise it sits at the right.
                if (ResourceUtils.isRTL(this.context)) {
                    context.getDrawable(com.oplus.gallery.basebiz.R.drawable.basebiz_filing_info_arrow_left)?.apply {
                        setBounds(0, 0, minimumWidth, minimumHeight)
                    }.also {
                        setCompoundDrawables(it, null, null, null)
                    }
                } else {
                    context.getDrawable(com.oplus.gallery.basebiz.R.drawable.basebiz_filing_info_arrow)?.apply {
                        setBounds(0, 0, minimumWidth, minimumHeight)
                    }.also {
                        setCompoundDrawables(null, null, it, null)
                    }
                }
                // The same Rect goes to both the popup and the long-click listener, so they share
                // it. The popup's text is read once here, so later text changes don't reach it.
                val rect = Rect()
                val filingPopupWindow = FilingPopupWindow()
                filingPopupWindow.initCopyFilingPopupWindow(context, rect, text.toString())
                setOnLongClickListener(FilingLongClickListener(this, filingPopupWindow, rect, 1))
            }
        }
        // Runs after the CN setup and can still hide the line. For example, in CN, when the screen
        // is not middle/large but the width is middle, the line ends up GONE.
        if ((!ScreenUtils.isMiddleAndLargeScreen(this) &&
            (ScreenUtils.isMiddleScreenWidth(this) or ScreenUtils.isLargeScreenWidth(this)))
            or !FeatureUtils.isRegionCN()
        ) {
            filingInfoView?.visibility = View.GONE
        } else {
            filingInfoView?.visibility = View.VISIBLE
        }
    }

    override fun onSystemBarChanged(windowInsets: WindowInsetsCompat) {
        super.onSystemBarChanged(windowInsets)
        // With a virtual key bar, the bar's height is subtracted from the base margin. For
        // example, if 48 dp converts to 144 px and the bar is 126 px, the bottom margin is 18 px;
        // without a virtual key bar it stays 144 px.
        filingInfoView?.updateMargin(bottom = if (hasVirtualKey()) ScreenUtils.dpToPixel(AOD_NORMAL_PADDING) - bottomNaviBarHeight()
        else ScreenUtils.dpToPixel(AOD_NORMAL_PADDING))
    }

    override fun getSystemBarStyle(): ActivitySystemBarStyle {
        return NaviPaddingActivitySystemBarStyle(this)
    }

    class SettingsAboutFragment : BasePreferenceWithAppbarFragment() {
        private var appInfoPreference: COUIAppInfoPreference? = null
        private var flingBottomPreference: SettingFlingBottomPreference? = null

        /**
         * Created on the first onResume, then reused for the fragment's lifetime.
         */
        private val functionConfigLazy: FunctionConfig by lazy { FunctionConfig() }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            super.onCreatePreferences(savedInstanceState, rootKey)
            // The XML must be added before the findPreference calls; a key missing from it leaves
            // that field null.
            addPreferencesFromResource(R.xml.setting_album_about)
            appInfoPreference = findPreference(PREF_KEY_APP_INFO)
            flingBottomPreference = findPreference(PREF_SETTING_FLING_BOTTOM)
            // With no attached context, both preferences keep their XML defaults.
            context?.let { ctx ->
                appInfoPreference?.apply {
                    setAppIcon(ctx.getDrawable(R.drawable.app_icon_system_application_gallery3d))
                    appVersion = ctx.getString(R.string.upgrade_app_version,
                        AppVersionUtils.getVersionName(ctx))
                    copyText = ctx.getString(com.oplus.gallery.basebiz.R.string.common_copy_to)
                }
                flingBottomPreference?.apply {
                    // This must stay in sync with the activity's filing-line test and with
                    // onConfigurationChanged. It is true only in CN, when the screen is not
                    // middle/large and the width is middle or large.
                    isVisible = !ScreenUtils.isMiddleAndLargeScreen(ctx) &&
                            ((ScreenUtils.isMiddleScreenWidth(ctx) ||
                                    ScreenUtils.isLargeScreenWidth(ctx)) && FeatureUtils.isRegionCN())
                }
            }
        }

        /**
         * Always returns false, so the click is never reported as consumed. A key outside the four
         * handled ones only gets logged.
         */
        override fun onPreferenceTreeClick(preference: Preference): Boolean {
            val clickedKey = preference.key
            val settingDM = ApiDmManager.getSettingDM()
            // If this is null, a privacy-policy tap opens nothing but is still tracked, because
            // the track call sits outside the apply.
            val privacySetting: ISettingDM.IRegionPrivacySetting? = settingDM.getRegionPrivacySetting()
            GLog.v(TAG, "onPreferenceTreeClick, clickedKey = $clickedKey")
            when (clickedKey) {
                KEY_PRIVACY_POLICY -> {
                    privacySetting?.apply {
                        // When agreement is required, the in-app route opens. Otherwise the notice
                        // intent is started. A null intent does nothing, and a missing target
                        // activity is only logged.
                        if (privacySetting.isPrivacyAgreementRequired()) {
                            Starter.ActivityStarter(this@SettingsAboutFragment, Bundle(),
                                PostCard("router://setting/privacy_policy")).start()
                        } else {
                            ApiDmManager.getSettingDM().getPrivacyNoticeIntent()?.also {
                                try {
                                    activity?.startActivity(it)
                                } catch (exception: ActivityNotFoundException) {
                                    GLog.e(TAG, "privacy policy start activity exception = $exception")
                                }
                            }
                        }
                    }
                    SettingTrackHelper.trackPrivacyPolicyClick()
                }

                KEY_USER_AGREEMENT -> {
                    Starter.ActivityStarter(activity, Bundle(),
                        PostCard("router://setting/user_agreement")).start()
                }

                KEY_OPEN_SOURCE_LICENSES -> {
                    // Opens the licenses HTML bundled in assets through the common web activity
                    // route.
                    Starter.ActivityStarter(this@SettingsAboutFragment, Bundle().apply {
                        putInt("key_title", -1)
                        putString("key_url", "file:///android_asset/open_source_licenses.html")
                    }, PostCard("router://base/common_web_activity")).start()
                    SettingTrackHelper.trackOpenSourceLicensesClick()
                }

                KEY_FUNCTION_MANAGE -> {
                    Starter.ActivityStarter(this, Bundle(),
                        PostCard("router://setting/function"), null, null, true, true).start()
                }
            }
            return false
        }

        /**
         * Re-checks visibility on rotation or resize, using the same condition as
         * onCreatePreferences.
         */
        override fun onConfigurationChanged(newConfig: Configuration) {
            super.onConfigurationChanged(newConfig)
            context?.let { ctx ->
                flingBottomPreference?.apply {
                    isVisible = !ScreenUtils.isMiddleAndLargeScreen(ctx) &&
                            ((ScreenUtils.isMiddleScreenWidth(ctx) ||
                                    ScreenUtils.isLargeScreenWidth(ctx)) && FeatureUtils.isRegionCN())
                }
            }
        }

        override fun onResume() {
            super.onResume()
            // Checked on each resume so the entry updates after returning from another screen.
            findPreference<Preference>(KEY_FUNCTION_MANAGE)?.isVisible = functionConfigLazy.needShowFunctionManageEntrance()
        }

        override fun getTitle(): String {
            return resources.getString(R.string.setting_pref_about_gallery_title)
        }
    }
}
