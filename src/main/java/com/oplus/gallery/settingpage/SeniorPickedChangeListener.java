/*
 * Handles the senior-picked display switch: it passes the new value to the fragment's
 * updateShowSeniorPickedPref with true as the second argument, tracks the click and returns false.
 */
package com.oplus.gallery.settingpage;

import androidx.preference.Preference;

/**
 * 显示[精选图片]监听
 */
public class SeniorPickedChangeListener extends SettingsActivity.PreferenceChangeListener {
    public final SettingsActivity.SettingFragment settingFragment;

    public SeniorPickedChangeListener(SettingsActivity.SettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    @Override
    public boolean onPreferenceChanged(Preference preference, Object newValue) {
        boolean isOn = (Boolean) newValue;
        settingFragment.updateShowSeniorPickedPref(isOn, true);
        SettingTrackHelper.trackShowSeniorPickedClick(isOn);
        return false;
    }
}
