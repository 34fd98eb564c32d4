/*
 * Reads the game and charge task status from two global system settings. Any nonzero value counts
 * as completed, and a missing setting counts as not completed. One shared observer is registered
 * on both setting URIs and calls the single stored listener on any change. A second start replaces
 * the earlier listener, and stop clears it and unregisters the observer from both URIs.
 */
package com.oplus.gallery.photoeditor.editingvvm.pmsticker

import android.database.ContentObserver
import android.net.Uri
import android.provider.Settings
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object PmStickerMissionChecker {
    private var missionListener: (() -> Unit)? = null
    /**
     * With a null handler, onChange runs on the thread that delivers the change rather than on the
     * main thread, so the listener must handle that itself.
     */
    private val missionObserver = object : ContentObserver(null) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            missionListener?.invoke()
        }
    }

    enum class Mission(val settingName: String) {
        GAME("game_task_status"),
        CHARGE("charge_task_status");

        fun getUri(): Uri? {
            return Settings.Global.getUriFor(settingName)
        }
    }

    private fun isMissionCompleted(mission: Mission): Boolean {
        return Settings.Global.getInt(ContextGetter.context.contentResolver, mission.settingName, 0) != 0
    }

    fun isChargeMissionCompleted(): Boolean {
        return isMissionCompleted(Mission.CHARGE)
    }

    fun isGameMissionCompleted(): Boolean {
        return isMissionCompleted(Mission.GAME)
    }

    fun startObservingMissionStatus(listener: () -> Unit) {
        missionListener = listener
        val contentResolver = ContextGetter.context.contentResolver
        if (contentResolver != null) {
            Mission.GAME.getUri()?.let { contentResolver.registerContentObserver(it, false, missionObserver) }
            Mission.CHARGE.getUri()?.let { contentResolver.registerContentObserver(it, false, missionObserver) }
        }
    }

    fun stopObservingMissionStatus() {
        missionListener = null
        ContextGetter.context.contentResolver?.unregisterContentObserver(missionObserver)
    }
}
