/*
 * Handles the card case switch. Turning it on launches a background data task and marks the switch
 * on right away. Turning it off runs the close-card-case menu action, built with a dialog title
 * string, the fragment and its lifecycle, with a SettingFragmentHandler for the fragment.
 */
package com.oplus.gallery.settingpage;

import android.app.Activity;

import androidx.preference.Preference;

import com.oplus.aiunit.vision.LaunchBlocks;
import com.oplus.aiunit.vision.SettingFragmentHandler;
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter;
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * 显示[证件卡夹]监听
 */
public class CardCaseChangeListener extends SettingsActivity.PreferenceChangeListener {
    public final SettingsActivity.SettingFragment settingFragment;

    public CardCaseChangeListener(SettingsActivity.SettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    @Override
    public boolean onPreferenceChanged(Preference preference, Object newValue) {
        final Activity activity = settingFragment.getActivity();
        // A missing or finishing activity, or a tap that DoubleClickUtils counts as a fast double
        // click, ignores the change.
        if (activity==null || activity.isFinishing() || DoubleClickUtils.isFastDoubleClick()) {
            return false;
        }
        boolean isOn = (Boolean) newValue;
        // Switching on starts LaunchBlocks.CARD_CASE_NEW_DATA on the IO dispatcher and updates the switch
        // without waiting for it to finish.
        if (isOn) {
            BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                    LaunchBlocks.CARD_CASE_NEW_DATA);
            settingFragment.updateCardCaseSwitch(true);
        } else {
            MenuOperationManager.doAction(32,
                    MenuActionGetter.getCloseCardCase().getBuilder()
                            .setTitle(settingFragment.getString(R.string.setting_card_case_dialog_title))
                            .setFragment(settingFragment)
                            .setLifecycle(settingFragment.getLifecycle()).build(),
                    new SettingFragmentHandler(settingFragment, 0), null);
        }
        // Every path returns false; on the switch-on path the switch is set through
        // updateCardCaseSwitch instead.
        return false;
    }
}
