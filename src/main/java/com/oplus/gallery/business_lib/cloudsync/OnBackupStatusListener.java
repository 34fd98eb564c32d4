/*
 * Notified, with no arguments, whenever the backup status changes.
 */
package com.oplus.gallery.business_lib.cloudsync;

public interface OnBackupStatusListener {
    void onBackupStatusChanged();
}
