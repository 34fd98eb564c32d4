/*
 * Offers switches for converting images and HDR videos into more compatible formats. The activity
 * inflates a common container and places a SettingCompatibleFormatFragment in it, passing the
 * intent extras as arguments. The fragment loads its preferences from XML and, for each switch,
 * checks device capability. If the device lacks it, the switch is removed and the stored flag is
 * turned off; if not, the switch is bound to HeifHelper or HDRVideoTransformHelper, so each toggle
 * is written through immediately.
 */
package com.oplus.gallery.settingpage

import android.content.SharedPreferences
import android.os.Bundle
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.garberex.appcompat.preference.COUISwitchPreference
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.activity.NaviPaddingActivitySystemBarStyle
import com.oplus.gallery.business_lib.helper.HDRVideoTransformHelper
import com.oplus.gallery.business_lib.helper.HeifHelper
import com.oplus.gallery.business_lib.ui.fragment.BasePreferenceWithAppbarFragment
import com.oplus.gallery.foundation.ui.systembar.ActivitySystemBarStyle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.annotations.RouterNormal

@RouterNormal(path = "router://setting/compatible_format_activity")
class SettingCompatibleFormatActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.oplus.gallery.basebiz.R.layout.base_activity_common_fragment_layout)
        // Runs on every onCreate, including recreation, so the container always ends up holding a
        // new fragment built from the current intent extras.
        supportFragmentManager.beginTransaction()
            .replace(
                com.oplus.gallery.basebiz.R.id.settingContent,
                SettingCompatibleFormatFragment().apply { arguments = intent.extras }
            ).commit()
    }
    override fun getSystemBarStyle(): ActivitySystemBarStyle {
        return NaviPaddingActivitySystemBarStyle(this)
    }

    class SettingCompatibleFormatFragment : BasePreferenceWithAppbarFragment(), SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Parent of both switches; removal goes through it, so if the key is missing it is null
         * and unsupported switches stay visible.
         */
        private var preferenceCategory: COUIPreferenceCategory? = null
        companion object {
            private const val TAG = "SettingCompatibleFormatActivity"
        }

        override fun getTitle(): String {
            return getString(com.oplus.gallery.basebiz.R.string.base_setting_compatible_formats_title)
        }

        @Suppress("DEPRECATION")
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            super.onCreatePreferences(savedInstanceState, rootKey)
            // Adds the compatible-format items to the screen prepared by the super call; both
            // switch lookups below depend on this having run.
            addPreferencesFromResource(com.oplus.gallery.settingpage.R.xml.setting_compatible_format)

            preferenceCategory = findPreference<COUIPreferenceCategory?>(
                "pref_category_key_compatible_format")
            val imageSwitch = preferenceScreen?.findPreference<COUISwitchPreference?>("pref_key_compatible_format_convert_image")
            imageSwitch?.apply {
                // When HEIF conversion is unsupported, the stored flag is also forced to false, so
                // a value enabled earlier does not stay on without a switch to change it.
                if (HeifHelper.isHeifConvertEnable.not()) {
                    preferenceCategory?.removePreference(this)
                    HeifHelper.prefHeifConvertEnable = false
                    GLog.d(TAG, "initConvertImage, remove image item because device does not support Heif transcoding")
                } else {
                    // The switch shows the stored setting rather than the XML default.
                    val initValue = HeifHelper.isPrefHeifConvertEnable
                    isChecked = initValue
                    GLog.d(TAG, "initConvertVideo, image category initial value is $initValue")
                    // The new value is cast straight to Boolean; returning true lets the switch
                    // accept the change.
                    setOnPreferenceChangeListener { _, newValue ->
                        HeifHelper.prefHeifConvertEnable = newValue as Boolean
                        true
                    }
                }
            }
            val videoSwitch = preferenceScreen?.findPreference<COUISwitchPreference?>("pref_key_compatible_format_convert_video")
            videoSwitch?.apply {
                val supportHlgEncode: Boolean = ConfigAbilityWrapper.getBoolean("is_support_hlg_encode")
                val supportDolbyDecode = ConfigAbilityWrapper.getBoolean("is_support_dolby_decode")
                // Dolby counts as supported only when both decode and encode are available, e.g.
                // decode true with encode false gives false.
                val supportDolbyFunction = supportDolbyDecode && ConfigAbilityWrapper.getBoolean("is_support_dolby_encode")
                // The switch is removed only when neither HLG encoding nor the full Dolby path is
                // available; the steps below then still run on the removed preference and read
                // back the status just set to false.
                if (!supportHlgEncode && !supportDolbyFunction) {
                    preferenceCategory?.removePreference(this)
                    HDRVideoTransformHelper.setHdrConvertFunctionStatus(false)
                    GLog.d(TAG, "initConvertVideo, remove video item because device does not support dolby codec and HDR transcoding")
                }
                // Only with Dolby support is the summary replaced by the Dolby-and-HDR text;
                // otherwise the summary from XML stays.
                if (supportDolbyFunction) {
                    summary = getString(com.oplus.gallery.basebiz.R.string.base_setting_dolby_and_hdr_convert_to_sdr_summary)
                }
                val initValue = HDRVideoTransformHelper.getHdrConvertFunctionStatus()
                isChecked = initValue
                GLog.d(TAG, "initConvertVideo, video category initial value is $initValue")
                setOnPreferenceChangeListener { _, newValue ->
                    HDRVideoTransformHelper.setHdrConvertFunctionStatus(newValue as Boolean)
                    true
                }
            }
        }

        /**
         * Has an empty body, so any shared preference change delivered here is ignored.
         */
        override fun onSharedPreferenceChanged(p0: SharedPreferences?, p1: String?) {
        }
    }
}
