/*
 * Permission-alert listener that sets the collage activity's manage-storage dialog-shown flag to
 * false from both of its callbacks, so the flag is reset whichever one fires.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.basebiz.permission.RuntimePermissionAlert;
import com.oplus.gallery.collagepage.CollageActivity;

public class ManageStorageListener implements RuntimePermissionAlert.ManageExternalStorageListener {
    public final CollageActivity activity;

    @Override
    public void hasManageExternalCallBack() {
        this.activity.mIsManageStorageDialogShown = false;
    }

    @Override
    public void onClick() {
        this.activity.mIsManageStorageDialogShown = false;
    }

    public ManageStorageListener(CollageActivity collageActivity) {
        this.activity = collageActivity;
    }
}
