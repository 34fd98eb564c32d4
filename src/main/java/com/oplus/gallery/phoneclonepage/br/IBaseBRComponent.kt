/*
 * Contract each backup and restore component meets: restore and backup take a path and the calling
 * plugin and return success, and both info methods default to BRComponentInfo(0L, 1).
 */
package com.oplus.gallery.phoneclonepage.br

import android.content.Context
import com.oplus.backup.sdk.component.plugin.AbstractPlugin
import org.json.JSONException

interface IBaseBRComponent {
    fun restore(context: Context, backupPath: String, plugin: AbstractPlugin): Boolean

    @Throws(JSONException::class)
    fun backup(context: Context, backupPath: String, plugin: AbstractPlugin): Boolean

    fun onCancel()

    fun getBackupInfo() = BRComponentInfo(0L, 1)

    fun getRecoveryInfo(rootPath: String, plugin: AbstractPlugin) = BRComponentInfo(0L, 1)
}
