package com.oplus.gallery.framework.abilities.config.migrate

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.storage.SPUtils
import kotlin.reflect.KClass

/**
 * Migration manager for config data.
 *
 * This manager handles data migration from old SharedPreferences storage
 * to the new Config system. It maintains migration records to ensure each
 * migration version is executed only once.
 */
class MigrateManager(var context: Context) {
    /**
     * Each map below pairs an old SharedPreferences location with its new config location. A map
     * is filled once here and then only read.
     */
    companion object {

        const val CONFIG_LAST_MIGRATE_VERSION = "config_last_migrate_version"

        /**
         * Integer SharedPreferences migrations.
         * Maps old SP location to new config location for integer values.
         */
        private val intSpMigrations = mutableMapOf<SpData, SpData>().apply {
            this[SpData("layer_type_sp", "layer_type", Int::class)] = SpData(
                "business_colorManagement_config",
                "business_colorManagement_is_wide_color_gamut_enabled",
                Int::class
            )
        }

        /**
         * Boolean SharedPreferences migrations.
         * Maps old SP location to new config location for boolean values.
         */
        private val boolSpMigrations = mutableMapOf<SpData, SpData>().apply {
            this[SpData("com.coloros.gallery3d_preferences", "pref_art_show_switch_state", Boolean::class)] =
                SpData(
                    "common_userProfile_config",
                    "common_userProfile_viewBehavior_art_show_switch",
                    Boolean::class
                )
        }

        /**
         * First-using SharedPreferences migrations.
         * Tracks feature first-use states.
         */
        private val firstUsingMigrations = mutableMapOf<SpData, SpData>().apply {
            // These four entries read the same source file but write to three different config
            // files.
            val componentName = "pref_component"
            val configName = "business_pages_config"
            val editorConfigName = "business_editor_config"

            // HDR transform first use
            this[SpData(componentName, "first_using_hdr_transform", Boolean::class)] = SpData(
                configName,
                "business_pages_photoPage_menu_first_using_hdr_transform",
                Boolean::class
            )

            // Rename file first use
            this[SpData(componentName, "first_using_rename_file", Boolean::class)] = SpData(
                configName,
                "business_pages_photoPage_menu_first_using_rename_file",
                Boolean::class
            )

            // Sensitive mosaic first use
            this[SpData(componentName, "first_using_sensitive_mosaic", Boolean::class)] = SpData(
                editorConfigName,
                "business_editor_photoEditor_first_using_sensitive_mosaic",
                Boolean::class
            )

            // Video auto-play preference
            this[SpData(componentName, "pref_video_auto_play_key", Boolean::class)] = SpData(
                "common_userProfile_config",
                "common_userProfile_viewBehavior_video_auto_play",
                Boolean::class
            )
        }

        /**
         * Privacy statement version migrations.
         */
        private val privacyVersionMigrations = mutableMapOf<SpData, SpData>().apply {
            this[SpData(
                "com.coloros.gallery3d_preferences",
                "privacy_statement_version",
                Int::class
            )] = SpData(
                "common_userProfile_config",
                "common_userProfile_privacy_privacy_statement_version",
                Int::class
            )
        }

        /**
         * Cloud sync version migrations.
         */
        private val cloudSyncMigrations = mutableMapOf<SpData, SpData>().apply {
            this[SpData(
                "cloudkit_account_sp",
                "cloudkit_sdk_version",
                Int::class
            )] = SpData(
                "business_cloudSync_config",
                "business_cloudSync_albumSyncing_cloud_data_version",
                Int::class
            )
        }

        // Map: MigrateVersion -> Data Migrations
        private val migrationsByVersion = mutableMapOf<Int, Map<SpData, SpData>>().apply {
            // mutableMapOf keeps insertion order, so versions run in ascending order. A new
            // version needs the next key here, and the literal passed to isNeedMigrate must be
            // raised to match it. Otherwise, once the stored version reaches 5, the new entries
            // never run.
            put(1, intSpMigrations)
            put(2, boolSpMigrations)
            put(3, firstUsingMigrations)
            put(4, privacyVersionMigrations)
            put(5, cloudSyncMigrations)
        }
    }

    // Source and target data descriptor
    data class SpData(val spName: String, val key: String, val dataType: KClass<*>)

    // Last executed migration version
    private var lastMigrateVersion = 0

    /**
     * Execute a single data migration.
     *
     * For each migration:
     * 1. Skip if the origin data does not exist
     * 2. Skip if the target data already exists
     * 3. Otherwise copy the origin value to the target according to its data type
     *
     * Public for testing purposes
     *
     * @param originSpData source SharedPreferences location
     * @param targetSpData target config location
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public fun migrateData(originSpData: SpData, targetSpData: SpData) {
        // Check if origin data exists
        if (!SPUtils.contains(context, originSpData.spName, originSpData.key)) {
            // A missing source writes nothing, so the target never receives a default value it did
            // not have before.
            return
        }

        // Check if target data already exists (skip if already migrated)
        if (SPUtils.contains(context, targetSpData.spName, targetSpData.key)) {
            // A target value that is already present is never overwritten. This makes a repeated
            // run harmless, which matters when a batch is re-executed after an interrupted start.
            return
        }

        // Migrate based on data type
        when (originSpData.dataType) {
            // Only the source dataType picks the branch; the target's dataType is never read. Any
            // type outside these five writes nothing. The defaults passed to the getters only
            // apply if the key vanishes between the contains check and the read.
            Int::class -> {
                val originValue = SPUtils.getInt(context, originSpData.spName, originSpData.key, 0)
                SPUtils.setInt(context, targetSpData.spName, targetSpData.key, originValue)
            }

            Boolean::class -> {
                val originValue = SPUtils.getBoolean(context, originSpData.spName, originSpData.key, false)
                SPUtils.setBoolean(context, targetSpData.spName, targetSpData.key, originValue)
            }

            Float::class -> {
                val originValue = SPUtils.getFloat(context, originSpData.spName, originSpData.key, 0.0f)
                SPUtils.setFloat(context, targetSpData.spName, targetSpData.key, originValue)
            }

            Long::class -> {
                val originValue = SPUtils.getLong(context, originSpData.spName, originSpData.key, 0L)
                SPUtils.setLong(context, targetSpData.spName, targetSpData.key, originValue)
            }

            String::class -> {
                val originValue = SPUtils.getString(context, originSpData.spName, originSpData.key, null)
                SPUtils.setString(context, targetSpData.spName, targetSpData.key, originValue)
            }
        }
    }

    /**
     * Start the migration process.
     *
     * This method:
     * 1. Reads the last migration version from config
     * 2. Iterates through all migrations in order
     * 3. Executes each migration if not already applied
     * 4. Updates the last migration version after each executed version
     */
    fun startMigrate() {
        GTrace.trace("MigrateManager.startMigrate") {
            // Get last executed migration version
            lastMigrateVersion = SPUtils.getInt(context, null, CONFIG_LAST_MIGRATE_VERSION, 0)
            // Only migrate if current version requires it
            if (isNeedMigrate(5, lastMigrateVersion)) {
                // The version is stored after each batch finishes. If the process dies mid-way,
                // the next start resumes at the first unrecorded version, and a partly done batch
                // repeats safely. For example, with 3 stored, versions 4 and 5 run and 4 then 5
                // are written.
                var currentVersion = 0

                // Execute each migration version
                migrationsByVersion.forEach { (version, migrations) ->
                    // Only execute migrations newer than last version
                    if (version > lastMigrateVersion) {
                        // Migrate all items in this version
                        migrations.forEach { (originSpData, targetSpData) ->
                            migrateData(originSpData, targetSpData)
                        }
                        // Record highest migrated version
                        if (version > currentVersion) {
                            // Uses the same null file name as the read in startMigrate, so both
                            // refer to the same default preferences file.
                            SPUtils.setInt(context, null, CONFIG_LAST_MIGRATE_VERSION, version)
                            currentVersion = version
                        }
                    }
                }
            }
        }
    }

    /**
     * Check if current version needs migration.
     *
     * Public for testing purposes
     *
     * @param currentVersion the version constant
     * @param lastVersion last executed migration version
     * @return true if migration should be executed
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public fun isNeedMigrate(currentVersion: Int, lastVersion: Int): Boolean {
        // The comparison is strict: an equal stored version means everything has been applied. For
        // example, (5, 3) gives true and (5, 5) gives false.
        return currentVersion > lastVersion
    }
}
