/*
 * Handles the auto-play switch: it passes the new boolean to the fragment's
 * updateVideoAutoPlayPref with true as the second argument, tracks the click and returns false.
 */
package com.oplus.gallery.settingpage;

import androidx.preference.Preference;

/**
 * [自动播放]监听
 */
public class AutoPlayChangeListener extends SettingsActivity.PreferenceChangeListener {
    public final SettingsActivity.SettingFragment settingFragment;

    public AutoPlayChangeListener(SettingsActivity.SettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    @Override
    public boolean onPreferenceChanged(Preference preference, Object newValue) {
        boolean isOn = (Boolean) newValue;
        settingFragment.updateVideoAutoPlayPref(isOn, true);
        SettingTrackHelper.trackAutoPlayClick(isOn);
        return false;
    }
}
