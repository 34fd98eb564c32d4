/*
 * Declares the backup plugin service and the two source-type strings that the backup plugin
 * accepts.
 */
package com.oplus.gallery.phoneclonepage.br

import com.oplus.backup.sdk.component.BRPluginService

internal class GallerySysDataBRPluginService : BRPluginService() {
    companion object {
        const val BACKUP_SOURCE_TYPE_PHONE_CLONE = "PhoneClone"
        const val BACKUP_SOURCE_TYPE_BACKUP_RESTORE = "BackupRestore"
    }
}
