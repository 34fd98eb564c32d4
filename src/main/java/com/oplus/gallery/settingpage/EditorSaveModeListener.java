/*
 * Handles the editor save-mode list. A non-empty string choice that differs from the current one
 * is stored on the fragment's preference, mapped to a numeric mode, passed to the settings ability
 * and tracked. Returning true lets the preference accept the new value; each rejection path
 * returns false.
 */
package com.oplus.gallery.settingpage;

import android.app.Activity;
import android.text.TextUtils;

import androidx.preference.Preference;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * [编辑保存]监听
 */
public class EditorSaveModeListener implements Preference.OnPreferenceChangeListener {
    public final SettingsActivity.SettingFragment settingFragment;

    public EditorSaveModeListener(SettingsActivity.SettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    @Override
    public boolean onPreferenceChange(final Preference pref, Object newValue) {
        GLog.d("SettingsActivity", LogTextBuilderUtils.newLogBuilder(
                "[onPreferenceChanged] editorSave newValue: ")
                .append(newValue.toString()).toString());

        String assignment = (newValue instanceof String) ? (String) newValue : "";
        final Activity activity = settingFragment.getActivity();
        // Non-String values were turned into an empty string above, so they are rejected here
        // together with a missing or finishing activity.
        if (TextUtils.isEmpty(assignment) || activity == null || activity.isFinishing()) {
            GLog.w("SettingsActivity", "[onPreferenceChanged] cannot set value");
            return false;
        }

        // Choosing the option that is already stored, or having no settings ability, changes
        // nothing and records no tracking event.
        if (settingFragment.settingsAbility == null
                || TextUtils.equals(settingFragment.editorSavePref.getAssignment(), assignment)) {
            return false;
        }
        settingFragment.editorSavePref.setAssignment(assignment);
        // 保存模式: 1 新建, 0 覆盖, 2 其他
        int mode = 2;
        // For example, the overwrite string gives mode 0, and a string matching neither resource
        // keeps mode 2.
        if (settingFragment.getString(R.string.setting_pref_editor_save_mode_new).equals(assignment)) {
            mode = 1;
        } else if (settingFragment.getString(R.string.setting_pref_editor_save_mode_overwrite).equals(assignment)) {
            mode = 0;
        }
        settingFragment.settingsAbility.setImageEditorSaveStatus(mode);
        SettingTrackHelper.trackEditSave(mode);
        return true;
    }
}
