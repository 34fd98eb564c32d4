/*
 * Handles the choice made in a storage-permission dialog. It first notifies the optional listener,
 * then either opens the system screen for granting all-files access or goes to the permission
 * guide, passing showGuide along.
 */
package com.oplus.aiunit.vision;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garberex.appcompat.dialog.COUISecurityAlertDialogBuilder;
import com.oplus.gallery.basebiz.permission.RuntimePermissionAlert;

public final class ManageStorageSelectedListener implements COUISecurityAlertDialogBuilder.OnSelectedListener {
	public final boolean showGuide;
	public final RuntimePermissionAlert.ManageExternalStorageListener listener;
	public final Activity activity;

	public ManageStorageSelectedListener(boolean z, RuntimePermissionAlert.ManageExternalStorageListener listener, Activity activity) {
		this.showGuide = z;
		this.listener = listener;
		this.activity = activity;
	}

	@Override // com.garberex.appcompat.dialog.COUISecurityAlertDialogBuilder.OnSelectedListener
	public final void onSelected(int i5, boolean z) {
		boolean z8 = this.showGuide;
		RuntimePermissionAlert.ManageExternalStorageListener manageExternalStorageListener = this.listener;
		Activity activity = this.activity;
		if (manageExternalStorageListener != null) {
			manageExternalStorageListener.onClick();
		}
		// Only the choice value -1 opens settings; every other value goes to the guide.
		if (i5 == -1) {
			Intent intent = new Intent();
			intent.setAction("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
			// The data URI names the activity's package, so the settings page opens for this app,
			// and the intent is limited to the com.android.settings package.
			intent.setData(Uri.parse(LogMessageBuilder.newLogBuilder("package:").append(activity.getPackageName()).toString()));
			intent.setPackage("com.android.settings");
			activity.startActivity(intent);
		} else {
			RuntimePermissionAlert.intentToPermissionGuideActivity(activity, z8);
		}
	}
}
