/*
 * Kotlin function callback for the settings fragment whose argument type depends on kind. Kind 0
 * takes a Boolean and sets intelliFuncPref's checked state. Any other kind takes an Intent and
 * refreshes the cloud sync preference.
 */
package com.oplus.aiunit.vision;

import android.content.Intent;

import com.oplus.gallery.settingpage.SettingsActivity;

import kotlin.jvm.functions.Function1;

public final class SettingActionFunction implements Function1 {
    public final int kind;
    public final SettingsActivity.SettingFragment fragment;

    public SettingActionFunction(SettingsActivity.SettingFragment settingFragment, int kind) {
        this.kind = kind;
        this.fragment = settingFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                SettingsActivity.SettingFragment settingFragment =
                        fragment;
                // A null argument would throw NullPointerException when it is unboxed for
                // setChecked.
                Boolean isOpen = (Boolean) obj;
                settingFragment.intelliFuncPref.setChecked(isOpen);
                return null;
            default:
                SettingsActivity.SettingFragment targetFragment =
                        fragment;
                Intent intent = (Intent) obj;
                int defaultValue = SettingsActivity.SettingFragment.DEFAULT_VALUE;
                targetFragment.updateCloudSyncPref();
                return null;
        }
    }
}
