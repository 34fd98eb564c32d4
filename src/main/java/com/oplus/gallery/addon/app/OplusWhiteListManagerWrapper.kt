/*
 * Forwards stage-protect whitelist calls for a package to an OplusWhiteListManager: adding an
 * entry with a time, reading entries for a user, and removing entries. None of these calls catch
 * exceptions.
 */
package com.oplus.gallery.addon.app

import android.content.Context
import com.heytap.addon.app.OplusWhiteListManager

class OplusWhiteListManagerWrapper(context: Context) {
    /**
     * Built on first use, so creating the wrapper does not create a manager.
     */
    private val manager by lazy { OplusWhiteListManager(context) }

    fun addStageProtectInfo(packageName: String, time: Long) {
        manager.addStageProtectInfo(packageName, time)
    }

    fun getStageProtectListFromPkg(packageName: String, userId: Int): ArrayList<String>? =
        manager.getStageProtectListFromPkg(packageName, userId)

    fun removeStageProtectInfo(packageName: String) {
        manager.removeStageProtectInfo(packageName)
    }
}
