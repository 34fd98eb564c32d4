/*
 * Backs up and restores the user's custom stickers as JSON. backupJson reads the stickers in
 * category "custom" and wraps them in StickerData together with OS, app, database and
 * backup-format version fields, then serialises the result with JsonUtil. On restore,
 * getNeedMigrateStickers trims the backup list against the stickers already stored and the
 * 300-sticker cap. restoreStickerSet then inserts that result through restoreStickers and turns
 * any failure into false. Each entry point builds its own StickerRepository over the database's
 * item and category DAOs.
 */
package com.oplus.gallery.pictureeditorpage.br

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.foundation.util.version.AppVersionUtils
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem
import com.oplus.gallery.photoeditor.editingvvm.sticker.db.StickerDatabase
import com.oplus.gallery.photoeditor.editingvvm.sticker.db.StickerRepository

object StickerBackupRestore {

    private const val TAG = "StickerBackupRestore"
    /**
     * Written into every backup as br_min_support_version, and the bound that supportBR compares
     * against.
     */
    private const val BR_CURRENT_MIN_SUPPORT_VERSION = 4
    /**
     * Upper bound on stored custom stickers. It limits how many backup entries
     * getNeedMigrateStickers returns.
     */
    private const val MAX_CUSTOM_STICKERS = 300

    fun restoreStickers(context: Context, backupList: List<StickerItem>) {
        val stickerRepository = StickerRepository(
            StickerDatabase.getDatabase(context).stickerItemDao(),
            StickerDatabase.getDatabase(context).stickerCategoryDao()
        )
        // Copies only the listed fields into a fresh StickerItem. Every other field of the backup
        // item keeps the StickerItem default instead of the backed-up value.
        val toRestoreList = backupList.mapTo(ArrayList(backupList.size)) {
            StickerItem().apply {
                stickerCategoryId = it.stickerCategoryId
                requestTime = it.requestTime
                filePath = it.filePath
                fileMd5 = it.fileMd5
                thumbnailPath = it.thumbnailPath
                displayName = it.displayName
                buildIn = it.buildIn
            }
        }
        stickerRepository.insertCustomStickerItems(toRestoreList)
    }

    @JvmStatic
    fun backupJson(context: Context): String? {
        val stickerRepository = StickerRepository(
            StickerDatabase.getDatabase(context).stickerItemDao(),
            StickerDatabase.getDatabase(context).stickerCategoryDao()
        )
        val customStickerList = stickerRepository.getStickerByCategory("custom")
        val stickerData = StickerData().apply {
            osVersion = OSVersionUtils.valbeRenVersion
            appVersionName = AppVersionUtils.getVersionName(context)
            appVersionCode = AppVersionUtils.getVersionCode(context)
            // Reading readableDatabase opens the database if it is not open yet, so backing up can
            // trigger opening it.
            dbVersion = StickerDatabase.getDatabase(context).openHelper.readableDatabase.version
            brMinSupportVersion = BR_CURRENT_MIN_SUPPORT_VERSION
            this.customStickerList = customStickerList
        }
        return JsonUtil.toJson(stickerData)
    }

    @JvmStatic
    fun getNeedMigrateStickers(context: Context, backupList: List<StickerItem>?): List<StickerItem>? {
        val stickerRepository = StickerRepository(
            StickerDatabase.getDatabase(context).stickerItemDao(),
            StickerDatabase.getDatabase(context).stickerCategoryDao()
        )
        val loadedCustomStickers = stickerRepository.getStickerByCategory("custom")
        val loadedCustomStickerSize = loadedCustomStickers.size
        // With 300 or more stored, nothing migrates. With none stored, the backup list is returned
        // as given: unfiltered, untrimmed and possibly null.
        if (loadedCustomStickerSize >= MAX_CUSTOM_STICKERS) {
            return emptyList()
        } else if (loadedCustomStickers.isEmpty()) {
            return backupList
        }
        // Stored display names act as the duplicate key, so a backup entry whose displayName
        // already exists is skipped.
        val existDisplayNameSet = loadedCustomStickers.mapTo(ArrayList(loadedCustomStickerSize)) { it.displayName }.toHashSet()
        val needMigrateSize = MAX_CUSTOM_STICKERS - loadedCustomStickerSize
        if (needMigrateSize <= 0) {
            return emptyList()
        } else if (backupList.isNullOrEmpty()) {
            return emptyList()
        }
        // Drops duplicates, then keeps only the last needMigrateSize entries. For example, with
        // 290 stored the room is 10, and 15 new entries are cut down to their last 10.
        return backupList.filterTo(ArrayList()) {
            !existDisplayNameSet.contains(it.displayName)
        }.takeLast(needMigrateSize)
    }

    fun restoreStickerSet(context: Context, migrateStickers: List<StickerItem>): Boolean {
        // Any exception from the insert is caught and logged. The return inside onFailure leaves
        // the whole function with false.
        runCatching {
            restoreStickers(context, migrateStickers)
        }.onFailure {
            GLog.e(TAG) {
                "[restoreStickerSet] restore db fail e = $it"
            }
            return false
        }
        return true
    }

    /**
     * True when brVersion is at most 4. For example, 3 and 4 give true and 5 gives false.
     */
    fun supportBR(brVersion: Int) = BR_CURRENT_MIN_SUPPORT_VERSION >= brVersion

    /**
     * Gson serialisation model. SerializedName sets snake_case JSON keys that differ from the
     * property names, so renaming a property does not change the backup format.
     */
    class StickerData {
        @SerializedName("os_version")
        var osVersion: Int = 0

        @SerializedName("app_version_name")
        var appVersionName: String? = ""

        @SerializedName("app_version_code")
        var appVersionCode: Long = 0

        @SerializedName("db_version")
        var dbVersion: Int = 0

        @SerializedName("br_min_support_version")
        var brMinSupportVersion: Int = 0

        @SerializedName("custom_sticker_list")
        var customStickerList: List<StickerItem>? = null
    }
}
