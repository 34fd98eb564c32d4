/*
 * Shows the HDR image settings. The activity hosts ProXDRFragment in the common container and
 * passes on the intent extras. The fragment gets settings and config abilities from the
 * application, reads the initial switch states from config, and writes changes through the
 * settings ability. The brighten-compare switch depends on local HDR: it is removed when the
 * feature flag is off, otherwise it is visible only while local_hdr_switch reads true, and it is
 * re-checked after each local HDR toggle. Both abilities are closed in onDestroy.
 */
package com.oplus.gallery.settingpage

import android.os.Bundle
import androidx.preference.Preference
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.garberex.appcompat.preference.COUISwitchPreference
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.activity.NaviPaddingActivitySystemBarStyle
import com.oplus.gallery.business_lib.ui.fragment.BasePreferenceWithAppbarFragment
import com.oplus.gallery.foundation.ui.systembar.ActivitySystemBarStyle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.router_lib.annotations.RouterNormal

@RouterNormal(path = "router://setting/settings_hdr_image_activity")
class SettingsHdrImageActivity : BaseActivity() {
    companion object {
        /**
         * These keys must match the keys in R.xml.setting_local_hdr.
         */
        private const val PREF_CATEGORY_KEY_LOCAL_HDR = "pref_category_key_local_hdr"
        private const val PREF_LOCAL_HDR_KEY = "pref_local_hdr_key"
        private const val PREF_BRIGHTEN_COMPARE_KEY = "pref_brighten_compare_key"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(com.oplus.gallery.basebiz.R.layout.base_activity_common_fragment_layout)
        supportFragmentManager.beginTransaction().run {
            replace(com.oplus.gallery.basebiz.R.id.settingContent, ProXDRFragment().apply {
                arguments = intent.extras
            })
            commit()
        }
    }

    override fun getSystemBarStyle(): ActivitySystemBarStyle {
        return NaviPaddingActivitySystemBarStyle(this)
    }

    class ProXDRFragment : BasePreferenceWithAppbarFragment() {

        private var localHdrCategory: COUIPreferenceCategory? = null
        private var localHdrSwitch: COUISwitchPreference? = null
        private var brightenCompareSwitch: COUISwitchPreference? = null
        /**
         * Stays null when the application context is not a GalleryApplication; writes through it
         * are then skipped.
         */
        private var settingsAbility: ISettingsAbility? = null
        private var configAbility: IConfigAbility? = null

        /**
         * Reads state back from configAbility rather than from the listener's new value. A null
         * configAbility fails the != true test, so the switch is removed. The return inside the
         * inline apply leaves the whole method. Example: feature on, local_hdr_switch true,
         * brighten_compare_switch false gives a visible, unchecked switch.
         */
        private fun refreshSwitchStates() {
            brightenCompareSwitch?.apply {
                if (configAbility?.getBooleanConfig("feature_is_support_brighten_compare", false) != true) {
                    localHdrCategory?.removePreference(this)
                    return
                }
                val checked = configAbility?.getBooleanConfig("local_hdr_switch", false) ?: false
                isVisible = checked
                val brightenCompareSwitchChecked = configAbility
                    ?.getBooleanConfig("brighten_compare_switch", false) ?: false
                isChecked = brightenCompareSwitchChecked
            }
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            super.onCreatePreferences(savedInstanceState, rootKey)
            // Determined whether to add HDR compare switch
            settingsAbility = context?.applicationContext?.let {
                (it as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)
            }
            configAbility = context?.applicationContext?.let {
                (it as? GalleryApplication)?.getAppAbility(IConfigAbility::class.java)
            }
            // Must come before the findPreference calls below, or they return null.
            addPreferencesFromResource(R.xml.setting_local_hdr)
            localHdrCategory = findPreference(PREF_CATEGORY_KEY_LOCAL_HDR)
            localHdrSwitch = findPreference<COUISwitchPreference>(PREF_LOCAL_HDR_KEY)
            // A null newValue skips both the write and the refresh, but the change is still
            // accepted. The order is: write through settingsAbility, track, then refresh from
            // config.
            localHdrSwitch?.onPreferenceChangeListener = object : SettingsActivity.PreferenceChangeListener<Boolean>() {
                override fun onPreferenceChanged(preference: Preference?, newValue: Boolean?): Boolean {
                    GLog.d("SettingsLocalHdrActivity", "Local HDR switch onPreferenceChanged new value: $newValue")
                    newValue?.let { newValue -> settingsAbility?.setHdrImageSwitchEnable(newValue) }
                    newValue?.let {
                        SettingTrackHelper.trackLocalHdrViewSwitchState(newValue)
                        refreshSwitchStates()
                    }
                    // Returning true lets the preference keep its new checked state.
                    return true
                }
            }
            // Starts from the config value, defaulting to false when the key or configAbility is
            // absent.
            localHdrSwitch?.apply {
                val checked = configAbility?.getBooleanConfig("local_hdr_switch", false) ?: false
                isChecked = checked
            }

            brightenCompareSwitch = findPreference<COUISwitchPreference>(PREF_BRIGHTEN_COMPARE_KEY)
            brightenCompareSwitch?.onPreferenceChangeListener = object : SettingsActivity.PreferenceChangeListener<Boolean>() {
                override fun onPreferenceChanged(preference: Preference?, newValue: Boolean?): Boolean {
                    GLog.d("SettingsLocalHdrActivity", "Brighten compare switch onPreferenceChanged new value: $newValue")
                    newValue?.let { newValue -> settingsAbility?.setBrightenCompareSwitchEnable(newValue) }
                    newValue?.let { SettingTrackHelper.trackLocalHdrCompareSwitchState(newValue) }
                    return true
                }
            }

            // Must run after brightenCompareSwitch is assigned; otherwise its apply is skipped and
            // the switch keeps its XML state.
            refreshSwitchStates()
        }

        /**
         * Closes both abilities but leaves the fields set.
         */
        override fun onDestroy() {
            super.onDestroy()
            settingsAbility?.close()
            configAbility?.close()
        }

        override fun getTitle(): String {
            return resources.getString(R.string.setting_pref_image_pro_xdr_title)
        }
    }
}
