/*
 * Two-argument callback for the settings fragment whose behaviour depends on kind. Kind 0 reads a
 * result string and turns the card-case switch off, but only on "result_success". Any other kind
 * receives a coroutine scope and continuation and shows a non-cancelable confirm dialog about
 * closing the shared album. Every path returns null.
 */
package com.oplus.aiunit.vision;

import androidx.fragment.app.FragmentActivity;

import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog;
import com.oplus.gallery.settingpage.SettingsActivity;

import java.util.Map;
import java.util.Objects;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class SettingFragmentHandler implements Function2 {
    public final SettingsActivity.SettingFragment fragment;
    public final int kind;

    public SettingFragmentHandler(SettingsActivity.SettingFragment settingFragment, int i) {
        this.kind = i;
        this.fragment = settingFragment;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                SettingsActivity.SettingFragment settingFragment = this.fragment;
                String str = (String) obj;
                Map map = (Map) obj2;
                int i = SettingsActivity.SettingFragment.DEFAULT_VALUE;
                Objects.requireNonNull(settingFragment);
                if ("result_success".equals(str)) {
                    settingFragment.updateCardCaseSwitch(false);
                    return null;
                }
                return null;
            default:
                SettingsActivity.SettingFragment settingFragment2 = this.fragment;
                CoroutineScope coroutineScope = (CoroutineScope) obj;
                Continuation continuation = (Continuation) obj2;
                int i2 = SettingsActivity.SettingFragment.DEFAULT_VALUE;
                FragmentActivity activity = settingFragment2.getActivity();
                // A fragment that is not attached has no activity, so the dialog is skipped and
                // null is returned.
                if (activity == null) {
                    return null;
                }
                // setCancelable(false) keeps the dialog up until a button is pressed. Close is
                // handled by a SettingsDialogClickListener of kind 1, and cancel is given no
                // listener.
                ConfirmDialog.Builder cancelable = (ConfirmDialog.Builder) new ConfirmDialog.Builder(activity).setPositiveButton(com.oplus.gallery.basebiz.R.string.common_close, new SettingsDialogClickListener(settingFragment2, 1)).setNegativeButton(com.oplus.gallery.basebiz.R.string.common_cancel, null).setTitle(com.oplus.gallery.settingpage.R.string.setting_tip_share_album_close).setCancelable(false);
                cancelable.build().show();
                return null;
        }
    }
}
