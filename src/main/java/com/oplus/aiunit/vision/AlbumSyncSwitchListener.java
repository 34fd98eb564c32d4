/*
 * Forwards cloud-switch change events to a settings fragment and refreshes its cloud sync
 * preference only when the album sync switch changed. Other switch types, and the enabled flag,
 * are ignored.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.cloudsync.OnCloudSwitchListener;
import com.oplus.gallery.settingpage.SettingsActivity;

import java.util.Objects;

public final class AlbumSyncSwitchListener implements OnCloudSwitchListener {
    public final SettingsActivity.SettingFragment fragment;

    @Override
    public final void onCloudSwitchChange(OnCloudSwitchListener.SwitchType type, boolean enabled) {
        SettingsActivity.SettingFragment settingFragment = this.fragment;
        int i = SettingsActivity.SettingFragment.DEFAULT_VALUE;
        // Throws NullPointerException before the type check if the listener was built with a null
        // fragment.
        Objects.requireNonNull(settingFragment);
        if (type == OnCloudSwitchListener.SwitchType.ALBUM_SYNC) {
            settingFragment.refreshCloudSyncPref();
        }
    }

    public AlbumSyncSwitchListener(SettingsActivity.SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }
}
