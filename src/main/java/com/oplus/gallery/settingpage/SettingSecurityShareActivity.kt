/*
 * Hosts a settings fragment with two switches, one for location erasure and one for take-photo
 * erasure. onCreate sets a shared layout and puts a new fragment into its settingContent
 * container, passing the intent extras as its arguments. The fragment loads its screen from XML,
 * reads each switch's starting state from ComponentPrefUtils and writes each change back there.
 * The storage names differ from the preference keys, so each value is read and written under its
 * explicit name.
 */
package com.oplus.gallery.settingpage

import android.content.SharedPreferences
import android.os.Bundle
import androidx.preference.Preference
import com.garberex.appcompat.preference.COUISwitchPreference
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.activity.NaviPaddingActivitySystemBarStyle
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils
import com.oplus.gallery.foundation.ui.systembar.ActivitySystemBarStyle
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.standard_lib.util.os.ContextGetter

@RouterNormal(path = "router://setting/open_security_activity")
class SettingSecurityShareActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.oplus.gallery.basebiz.R.layout.base_activity_common_fragment_layout)
        // This runs on every onCreate, so after recreation any restored fragment in the container
        // is replaced by a new one.
        supportFragmentManager.beginTransaction().apply {
            this.replace(com.oplus.gallery.basebiz.R.id.settingContent, SettingSecurityShareFragment().apply {
                arguments = intent.extras
            })
            this.commit()
        }
    }

    override fun getSystemBarStyle(): ActivitySystemBarStyle
        = NaviPaddingActivitySystemBarStyle(this)

    class SettingSecurityShareFragment : HighlightPreferenceFragment(), SharedPreferences.OnSharedPreferenceChangeListener {
        override fun getTitle(): String =
            getString(R.string.setting_privacy_info_erasure)

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            super.onCreatePreferences(savedInstanceState, rootKey)
            addPreferencesFromResource(R.xml.setting_security_share)
            // If the key is missing from the XML, findPreference yields null and this switch is
            // skipped.
            preferenceScreen?.findPreference<COUISwitchPreference>(KEY_PRIVACY_SECURITY_SHARE_SEND_ERASE_LOCATION)?.apply {
                // When nothing is stored the value reads as false, so the switch starts off.
                isChecked =
                    ComponentPrefUtils.getBooleanPref(ContextGetter.context, "pref_security_share_send_erase_location", false)
                // A switch reports its new state as a Boolean. Returning true accepts the change
                // so the switch shows it, while false would keep the old state.
                onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
                    ComponentPrefUtils.setBooleanPref(ContextGetter.context, "pref_security_share_send_erase_location", newValue as Boolean)
                    true
                }
            }

            preferenceScreen?.findPreference<COUISwitchPreference>(KEY_PRIVACY_SECURITY_SHARE_SEND_ERASE_TAKE_PHOTO)?.apply {
                isChecked =
                    ComponentPrefUtils.getBooleanPref(ContextGetter.context, "pref_security_share_send_erase_take_photo", false)
                onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
                    ComponentPrefUtils.setBooleanPref(ContextGetter.context, "pref_security_share_send_erase_take_photo", newValue as Boolean)
                    true
                }
            }
        }

        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        }

        companion object {
            // Keys of the switch preferences declared in setting_security_share.xml
            private const val KEY_PRIVACY_SECURITY_SHARE_SEND_ERASE_LOCATION = "pref_key_security_share_send_erase_location"
            private const val KEY_PRIVACY_SECURITY_SHARE_SEND_ERASE_TAKE_PHOTO = "pref_key_security_share_send_erase_take_photo"
        }
    }
}
