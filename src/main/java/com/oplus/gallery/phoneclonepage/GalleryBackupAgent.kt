/*
 * Plugs the gallery into the Android backup framework, but both callbacks only write a debug log
 * and never touch the backup data stream or the state descriptors.
 */
package com.oplus.gallery.phoneclonepage

import android.app.backup.BackupAgent
import android.app.backup.BackupDataInput
import android.app.backup.BackupDataOutput
import android.os.ParcelFileDescriptor

import com.oplus.gallery.foundation.util.debug.GLog

class GalleryBackupAgent : BackupAgent() {
    override fun onBackup(oldState: ParcelFileDescriptor?, data: BackupDataOutput?, newState: ParcelFileDescriptor?) {
        GLog.d(TAG, "onBackup:")
    }

    override fun onRestore(data: BackupDataInput?, appVersionCode: Int, newState: ParcelFileDescriptor?) {
        GLog.d(TAG, "onRestore:")
    }

    companion object {
        const val TAG = "GalleryBackupAgent"
    }
}
