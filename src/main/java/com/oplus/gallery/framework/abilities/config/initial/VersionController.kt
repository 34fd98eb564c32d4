/*
 * Decides which configuration source to load by comparing the version parsed from a local config
 * file with the last loaded version kept in shared preferences. checkVersion parses the file and
 * routes through notifyVersionChange to call the listener. updateLastLoadVersion then persists the
 * parsed local version, so it relies on checkVersion having run first. One preference key serves
 * every file name.
 */
package com.oplus.gallery.framework.abilities.config.initial

import android.content.Context
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.framework.abilities.config.parser.IConfigFileParser

internal class VersionController(private val context: Context, private val parser: IConfigFileParser) {
    private lateinit var fileName: String

    private var lastLoadVersion: Int = -1

    private var localVersion: Int = 0

    private var remoteVersion: Int = 0

    private fun notifyVersionChange(listener: IVersionListener) {
        GLog.d(TAG, "lastLoadVersion:$lastLoadVersion, localVersion:$localVersion")
        when {
            // Example: last 3, local 5, remote 0 takes the local branch; when the versions are
            // equal, no branch matches and no callback fires.
            localVersion > remoteVersion && localVersion != lastLoadVersion -> listener.shouldLoadLocalConfig()

            remoteVersion > localVersion && remoteVersion != lastLoadVersion -> {
                listener.shouldLoadRemoteConfig()
                SPUtils.setInt(context, null, KEY_LAST_LOAD_CONFIG_CURRENT_VERSION, remoteVersion)
            }
        }
    }

    fun checkVersion(fileName: String, listener: IVersionListener) {
        this.fileName = fileName
        lastLoadVersion = SPUtils.getInt(
            context, null, KEY_LAST_LOAD_CONFIG_CURRENT_VERSION, -1
        )
        // -1 is the getInt default, so this branch means no version has been stored yet.
        if (lastLoadVersion == -1) {
            localVersion = parser.parseVersion(this.fileName)
            notifyVersionChange(listener)
        } else {
            localVersion = parser.parseVersion(this.fileName)
            if (localVersion != lastLoadVersion) {
                notifyVersionChange(listener)
            }
            listener.shouldNotLoadConfig()
        }
    }

    /**
     * Stores localVersion, which is still 0 if checkVersion has not run.
     */
    internal fun updateLastLoadVersion() {
        GLog.d(TAG, "updateLastLoadVersion localVersion:$localVersion")
        SPUtils.setInt(context, null, KEY_LAST_LOAD_CONFIG_CURRENT_VERSION, localVersion)
    }

    companion object {
        private const val TAG = "VersionController"

        private const val KEY_LAST_LOAD_CONFIG_CURRENT_VERSION: String = "last_load_config_current_version"
    }
}
