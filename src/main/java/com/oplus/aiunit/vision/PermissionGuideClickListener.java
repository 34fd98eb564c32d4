/*
 * Sends the user from the permissions guide screen to a system settings page: the app permission
 * page for guide type 0, the external storage management page for type 1, and nothing for other
 * types. If the screen came from the camera while the keyguard is locked, it first asks the system
 * to dismiss the keyguard and navigates only after that succeeds.
 */
package com.oplus.aiunit.vision;

import android.app.KeyguardManager;
import android.content.Context;
import android.view.View;

import com.oplus.gallery.basebiz.permission.helper.PermissionHelper;
import com.oplus.gallery.basebiz.uikit.activity.PermissionsGuideActivity;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils;

public class PermissionGuideClickListener implements View.OnClickListener {

    public final PermissionsGuideActivity activity;

    public PermissionGuideClickListener(PermissionsGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // All three conditions must hold to defer; a missing keyguard service means navigation
        // happens at once.
        if (activity.fromCameraKeyguard && keyguardManager != null && keyguardManager.isKeyguardLocked()) {
            keyguardManager.requestDismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback() {
                @Override
                public void onDismissSucceeded() {
                    // A failed or cancelled dismissal opens no page, since only this callback
                    // navigates.
                    super.onDismissSucceeded();
                    GLog.d("PermissionGuideActivity", "onDismissSucceeded, go info page.");
                    // 0: runtime permissions, 1: manage external storage
                    if (activity.guideType == 0) {
                        // Still-missing permissions are looked up when the callback fires, not
                        // when the click happens.
                        RuntimePermissionUtils.goSystemSettingsPermissionPage(activity, PermissionHelper.getNecessaryPermissionsNotGranted(activity));
                    } else if (activity.guideType == 1) {
                        RuntimePermissionUtils.toAccessManageExternalStoragePage(activity);
                    }
                }
            });
        } else {
            if (activity.guideType == 0) {
                RuntimePermissionUtils.goSystemSettingsPermissionPage(activity, PermissionHelper.getNecessaryPermissionsNotGranted(activity));
            } else if (activity.guideType == 1) {
                RuntimePermissionUtils.toAccessManageExternalStoragePage(activity);
            }
        }
    }
}
