/*
 * Clears the manageStorageDialogShowing flag of a VideoBaseActivity when the
 * manage-external-storage alert reports back. The flag is cleared whether the alert answers
 * through hasManageExternalCallBack or through onClick.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.basebiz.permission.RuntimePermissionAlert;
import com.oplus.gallery.videoeditorpage.base.VideoBaseActivity;

public class ManageStorageCallback implements RuntimePermissionAlert.ManageExternalStorageListener {
    public final VideoBaseActivity activity;

    @Override
    public void hasManageExternalCallBack() {
        activity.manageStorageDialogShowing = false;
    }

    @Override
    public void onClick() {
        activity.manageStorageDialogShowing = false;
    }

    public ManageStorageCallback(VideoBaseActivity activity) {
        this.activity = activity;
    }
}
