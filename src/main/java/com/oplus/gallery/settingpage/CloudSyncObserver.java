/*
 * On each change notification, delivered through the given handler, it first asks the cloud sync
 * data manager to re-check whether the entrance may be shown and then refreshes the fragment's
 * share album preference.
 */
package com.oplus.gallery.settingpage;

import android.database.ContentObserver;
import android.os.Handler;

import com.oplus.gallery.business_lib.api.ApiDmManager;

/**
 * 监听CloudSync的通知uri, 更新相关设置项的状态,处理设置数据的变化
 */
public class CloudSyncObserver extends ContentObserver {
    public final SettingsActivity.SettingFragment settingFragment;

    public CloudSyncObserver(SettingsActivity.SettingFragment settingFragment, Handler handler) {
        super(handler);

        this.settingFragment = settingFragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        ApiDmManager.getCloudSyncDM().checkAllowShowEntrance();

        settingFragment.refreshShareAlbumPref();
    }
}
