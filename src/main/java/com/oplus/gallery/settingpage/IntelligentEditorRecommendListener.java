/*
 * Forwards the intelligent editor recommendation switch value to IntelliFuncSwitchHelper, tracks
 * the click and returns false.
 */
package com.oplus.gallery.settingpage;

import androidx.preference.Preference;

/**
 * [智能编辑推荐]监听
 */
public class IntelligentEditorRecommendListener extends SettingsActivity.PreferenceChangeListener {
    public final IntelliFuncSwitchHelper intelliFuncSwitchHelper;

    public IntelligentEditorRecommendListener(SettingsActivity.SettingFragment settingFragment,
                                              IntelliFuncSwitchHelper switchHelper) {
        // Only the switch helper is kept; the fragment argument is ignored.
        this.intelliFuncSwitchHelper = switchHelper;
    }

    @Override
    public boolean onPreferenceChanged(Preference preference, Object newValue) {
        Boolean isChecked = (Boolean) newValue;
        intelliFuncSwitchHelper.notifyPreferenceChanged(isChecked);
        SettingTrackHelper.trackIntelligentEditorRecommendClick(isChecked);
        return false;
    }
}
