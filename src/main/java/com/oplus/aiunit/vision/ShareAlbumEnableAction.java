/*
 * A Kotlin Function2 that ignores both of its arguments. It applies a share-album enable or
 * disable request from the settings fragment through ICloudSyncDM and reports the outcome back to
 * that fragment.
 */
package com.oplus.aiunit.vision;

import android.app.Activity;

import com.oplus.gallery.business_lib.api.ICloudSyncDM;
import com.oplus.gallery.settingpage.SettingTrackHelper;
import com.oplus.gallery.settingpage.SettingsActivity;

import java.util.Objects;

import kotlin.jvm.functions.Function2;

public final class ShareAlbumEnableAction implements Function2 {
    public final SettingsActivity.SettingFragment fragment;
    public final boolean enable;
    public final ICloudSyncDM cloudSync;
    public final Activity activity;

    @Override
    public final Object invoke(Object scope, Object continuation) {
        SettingsActivity.SettingFragment fragment = this.fragment;
        boolean enable = this.enable;
        ICloudSyncDM cloudSync = this.cloudSync;
        Activity activity = this.activity;

        int i = SettingsActivity.SettingFragment.DEFAULT_VALUE;
        // Fails with NullPointerException when no fragment was supplied, before any tracking or
        // sync call is made.
        Objects.requireNonNull(fragment);
        // Only switching the feature on is tracked, together with the current login state.
        if (enable) {
            SettingTrackHelper.trackShareAlbumClick(true, true, cloudSync.isLogin());
        }
        // The request passes the activity and the target state to verifySetShareAlbumEnable. The
        // result comes back through a SettingFragmentCallback built with the fragment and 1.
        cloudSync.verifySetShareAlbumEnable(activity, enable, PipelineDriverLogMessageSupplier.DEFAULT_TRUE, new SettingFragmentCallback(fragment, 1));
        // Returns null, so the caller receives no value from this block.
        return null;
    }

    public ShareAlbumEnableAction(SettingsActivity.SettingFragment fragment, boolean enable, ICloudSyncDM cloudSync, Activity activity) {
        this.fragment = fragment;
        this.enable = enable;
        this.cloudSync = cloudSync;
        this.activity = activity;
    }
}
