/*
 * Hands image info migration from a source file to a destination file to a migrator that is
 * created on first use and kept until release, which clears it so the next call builds a new one.
 */
package com.oplus.gallery.business_lib.supertext.datamigrate

import android.content.Context
import com.oplus.gallery.business_lib.supertext.SuperTextAbility

class InfoMigrateManager(private val context: Context) {
    private var migrator: IInfoMigrate? = null

    fun migrateFileInfoToDestPic(migrateImageInfo: MigrateImageInfo, tag: Int): Boolean {
        var result = false
        // The tag is a bit mask. For example, tag 3 runs the migration, while tag 2 returns false
        // without creating a migrator.
        if (tag and MIGRATE_SUPER_TEXT_INFO != 0) {
            if (migrator == null) {
                migrator = SuperTextAbility(context)
            }
            migrator?.let {
                result = it.migrateInfoToDestFile(migrateImageInfo)
            }
        }
        return result
    }

    fun release() {
        migrator?.releaseMigrator()
        migrator = null
    }

    companion object {
        const val MIGRATE_SUPER_TEXT_INFO = 1
    }
}
