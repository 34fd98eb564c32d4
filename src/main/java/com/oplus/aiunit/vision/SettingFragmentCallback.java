package com.oplus.aiunit.vision;

import com.oplus.gallery.settingpage.SettingsActivity;
import com.oplus.gallery.standard_lib.app.AppScope;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Turning the shared album off first asks the user: the close dialog of SettingFragmentHandler is shown on
 * the main dispatcher, and false keeps the switch on until its close button turns it off.
 */
public final class SettingFragmentCallback implements Function0 {
    public final SettingsActivity.SettingFragment fragment;
    public final int kind;

    public SettingFragmentCallback(SettingsActivity.SettingFragment settingFragment, int kind) {
        this.fragment = settingFragment;
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                new SettingFragmentHandler(fragment, kind));
        return Boolean.FALSE;
    }
}
