package com.oplus.aiunit.vision;

import com.oplus.gallery.settingpage.SettingsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The settings page's cloud sync connect-status listener (kind 0, the only one used): when the
 * connection to the sync service comes or goes, the cloud sync preference is refreshed on the UI
 * thread.
 */
public final class ConnectStatusAction implements Function0<Unit> {
    public final SettingsActivity.SettingFragment fragment;
    public final int kind;

    public ConnectStatusAction(SettingsActivity.SettingFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function0
    public Unit invoke() {
        this.fragment.refreshCloudSyncPref();
        return Unit.INSTANCE;
    }
}
