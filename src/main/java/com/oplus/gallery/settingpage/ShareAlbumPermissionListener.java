/*
 * Handles the shared album switch. Turning it off stops cloud sync directly. Turning it on first
 * asks the privacy authorizing ability whether sharing is authorized and shows the shared privacy
 * dialog if it is not. Once that check passes, cloud sync starts at once when open network use is
 * allowed; otherwise a confirm dialog asks for network permission first. Every path returns false.
 */
package com.oplus.gallery.settingpage;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.oplus.aiunit.vision.CallbackRouter;
import com.oplus.aiunit.vision.DialogActionListener;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager;
import com.oplus.gallery.business_lib.helper.PermissionDialogHelper;
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog;
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

/**
 * [共享图集]监听
 */
public class ShareAlbumPermissionListener extends SettingsActivity.PreferenceChangeListener {
    public final SettingsActivity.SettingFragment settingFragment;

    public ShareAlbumPermissionListener(SettingsActivity.SettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    @Override
    public boolean onPreferenceChanged(Preference preference, Object newValue) {
        final boolean isChecked = (Boolean) newValue;
        if (isChecked) {
            IPrivacyAuthorizingAbility privacyAbility = ((GalleryApplication) ContextGetter.context)
                    .getAppAbility(IPrivacyAuthorizingAbility.class);
            if (privacyAbility != null) {
                // The ability is closed right after this single query. A null result counts as not
                // authorized. When the ability itself is unavailable, the privacy check is skipped
                // and the network check runs.
                Boolean isPrivacyAuthorized = privacyAbility.isPrivacyAuthorized("authorize_share_album");
                IOUtils.closeQuietly(privacyAbility);
                if (isPrivacyAuthorized == null || !isPrivacyAuthorized) {
                    final FragmentActivity activity = settingFragment.getActivity();
                    // Without an activity no dialog can be shown, so the change is dropped.
                    if (activity == null) {
                        return false;
                    }
                    // The dialog gets a CallbackRouter built from the fragment and 1; this path
                    // returns false without touching cloud sync.
                    PermissionDialogHelper.INSTANCE.showSharedPrivacyDialog(activity,
                            new CallbackRouter(settingFragment, 1), null);
                    return false;
                }
            }
            //同意了隐私时继续检查http请求权限
            if (!NetworkPermissionManager.isUseOpenNetwork()) {
                // Allow starts cloud sync, and refuse goes to SETTINGS_DISMISS. Without an
                // activity nothing happens.
                final FragmentActivity activity = settingFragment.getActivity();
                if (activity != null) {
                    ((ConfirmDialog) VisionUtils.buildCancelableTitledDialog(new ConfirmDialog.Builder(activity)
                                    .setPositiveButton(com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_option_allow,
                                            (dialog, which) -> settingFragment.switchCloudSync(true))
                                    .setNegativeButton(com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_option_refuse,
                                            DialogActionListener.SETTINGS_DISMISS)
                                    .setMessage(settingFragment.getString(
                                            com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_request_network_share_album)),
                            com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_request_network_title,
                            false)).show();
                }
            } else {
                // Open network use is already allowed, so cloud sync starts without a dialog.
                settingFragment.switchCloudSync(true);
            }
        } else {
            // Switching off needs no privacy or network check.
            settingFragment.switchCloudSync(false);
        }
        return false;
    }
}
