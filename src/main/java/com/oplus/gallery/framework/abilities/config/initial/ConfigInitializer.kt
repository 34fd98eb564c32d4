/*
 * Runs config startup. init builds the config trees, migrates on some API levels, then lets the
 * VersionController pick local, remote or no loading through an IVersionListener. Local loading
 * parses the bundled XML, hands the result to ConfigInflater and records the loaded version only
 * on full success.
 */
package com.oplus.gallery.framework.abilities.config.initial

import android.content.Context
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.config.migrate.MigrateManager
import com.oplus.gallery.framework.abilities.config.nodes.ConfigTree
import com.oplus.gallery.framework.abilities.config.parser.XmlFileParser

/**
 * This class accept assembled parser and ConfigTree
 */
class ConfigInitializer(
    context: Context,
    private val parser: XmlFileParser,
    private val configTree: ConfigTree
) {

    private var startTime: Long = 0L
    /**
     * These helpers are lazy, so each one is built on first use with the constructor's context.
     */
    private val inflater by lazy { ConfigInflater(context) }
    private val versionController by lazy { VersionController(context, parser) }
    private val migrateManager by lazy { MigrateManager(context) }

    companion object {
        private const val TAG = "ConfigInitializer"
        const val DEFAULT_CONFIG_FILE = "config_ability_static_config.xml"
    }

    fun init() {
        startTime = System.currentTimeMillis()
        // The trees must be built before any loading, because inflate looks nodes up in them.
        configTree.initTrees()
        // Migration runs only when isFirstApiLevelAtLeastT returns false, and it runs before the
        // version check, so any load comes after it.
        if (!ApiLevelUtil.isFirstApiLevelAtLeastT()) {
            migrateManager.startMigrate()
        }
        versionController.checkVersion(
            DEFAULT_CONFIG_FILE,
            object : IVersionListener {
                override fun shouldLoadLocalConfig() {
                    loadLocalConfig(this@ConfigInitializer)
                }

                override fun shouldLoadRemoteConfig() {
                    loadRemoteConfig(this@ConfigInitializer)
                }

                override fun shouldNotLoadConfig() {
                    // DO NOTHING
                }
            }
        )
    }

    /**
     * load default config file when app started
     */
    private fun loadLocalConfig(initializer: ConfigInitializer) {
        val parseResult = initializer.parser.parse(DEFAULT_CONFIG_FILE)
        if (!parseResult.isSuccess) {
            GLog.e(
                TAG,
                "default config file parse failed, " +
                    "reason:${parseResult.failReason}"
            )
            // A failed parse writes nothing and does not update the recorded version.
            return
        }

        if (initializer.inflater.inflate(initializer.configTree, parseResult)) {
            // This is skipped when any write fails, so a partial load does not update the stored
            // version.
            initializer.versionController.updateLastLoadVersion()
        } else {
            GLog.e(TAG, "parseResult is null or not all write file transaction success")
        }
        // The time is measured from the start of init, so it includes tree setup and migration; it
        // is not logged when parsing fails.
        GLog.d(
            TAG,
            "config init cost time:" +
                "${System.currentTimeMillis() - initializer.startTime}"
        )
    }

    /**
     * remote config loading is not implemented yet, nothing is loaded
     */
    private fun loadRemoteConfig(initializer: ConfigInitializer) {
    }

}
