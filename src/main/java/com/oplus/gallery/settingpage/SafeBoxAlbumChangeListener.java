/*
 * Handles the safe box album visibility switch. When the custom safe box feature flag is on, the
 * new value is written through the application's settings ability, the safe box tips are
 * refreshed, the click is tracked and true is returned. Otherwise a disabled-feature toast is
 * shown and the change is refused.
 */
package com.oplus.gallery.settingpage;

import androidx.preference.Preference;

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper;
import com.oplus.gallery.business_lib.safebox.SafeBoxHelper;
import com.oplus.gallery.framework.abilities.config.ISettingsAbility;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

/**
 * 显示[私密保险箱]监听
 */
public class SafeBoxAlbumChangeListener extends SettingsActivity.PreferenceChangeListener {

    /**
     * The fragment argument is not kept.
     */
    public SafeBoxAlbumChangeListener(SettingsActivity.SettingFragment settingFragment) {
    }

    @Override
    public boolean onPreferenceChanged(Preference preference, Object newValue) {
        boolean isShow = (Boolean) newValue;
        // A false flag shows the toast and returns false before any setting is written.
        if (!ConfigAbilityWrapper.getBoolean("feature_is_support_user_custom_safe_box", false, false)) {
            ToastUtil.showShortToast(com.oplus.gallery.basebiz.R.string.base_feature_is_disabled_tip);
            return false;
        }
        ISettingsAbility settingsAbility = ((GalleryApplication) ContextGetter.context)
                .getAppAbility(ISettingsAbility.class);
        if (settingsAbility != null) {
            settingsAbility.setSafeBoxAlbumShowEnable(isShow);
        }
        // The ability is closed right after its single use; a null ability is passed to
        // closeQuietly as well.
        IOUtils.closeQuietly(settingsAbility);
        SafeBoxHelper.INSTANCE.updateSafeBoxTips();
        SettingTrackHelper.trackSafeBoxAlbumShowClick(isShow);
        return true;
    }
}
