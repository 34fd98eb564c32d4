/*
 * Handles a settings dialog button according to mode. Mode 0 turns on open-network use and cloud
 * sync. Any other mode unchecks the shared album preference and launches its off-switch block on
 * the IO dispatcher in the app scope.
 */
package com.oplus.aiunit.vision;

import android.content.DialogInterface;

import com.oplus.gallery.basebiz.permission.NetworkPermissionManager;
import com.oplus.gallery.settingpage.SettingsActivity;
import com.oplus.gallery.standard_lib.app.AppScope;

import java.util.Objects;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public final SettingsActivity.SettingFragment fragment;

    public SettingsDialogClickListener(SettingsActivity.SettingFragment settingFragment, int mode) {
        this.mode = mode;
        this.fragment = settingFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0: {
                SettingsActivity.SettingFragment settingFragment = this.fragment;
                int defaultValue = SettingsActivity.SettingFragment.DEFAULT_VALUE;
                Objects.requireNonNull(settingFragment);
                // The manager setting is written first, then the fragment's preference and cloud
                // sync are updated, and the dialog is dismissed last.
                NetworkPermissionManager.setUseOpenNetwork(true);
                settingFragment.updateOpenNetworkPref(true);
                settingFragment.switchCloudSync(true);
                dialogInterface.dismiss();
                return;
            }
            default: {
                // The checkbox changes immediately on the click thread while the launched block
                // runs asynchronously. This branch does not dismiss the dialog itself.
                this.fragment.shareAlbumPref.setChecked(false);
                BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, LaunchBlocks.SHARED_ALBUM_OFF);
            }
        }
    }
}
