/*
 * Runs sticker backup and restore for the IStickerDM component. It keeps the parsed StickerData
 * and the stickers to migrate as state between calls. On backup, backupJsonResult parses the data
 * that later calls read. getBackupFileNames lists the file names, and backupStickerDB drops any
 * sticker named in the failure list before serialising. On restore, restoreJsonResult parses the
 * incoming JSON. getRestoreFileNames then fills migrateStickers, which restoreStickerDB consumes.
 * Each step reads the state an earlier step left behind.
 */
package com.oplus.gallery.pictureeditorpage

import android.content.Context
import com.oplus.gallery.business_lib.api.IStickerDM
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem
import com.oplus.gallery.pictureeditorpage.br.StickerBackupRestore
import com.oplus.gallery.router_lib.annotations.Component

/**
 * sticker data manager
 */
@Component(interfaceName = "com.oplus.gallery.business_lib.api.IStickerDM")
class StickerDM : IStickerDM {
    private var stickerData: StickerBackupRestore.StickerData? = null
    private var migrateStickers: List<StickerItem>? = null

    override fun backupJsonResult(context: Context): Boolean {
        stickerData = JsonUtil.fromJson(StickerBackupRestore.backupJson(context), StickerBackupRestore.StickerData::class.java)
        return stickerData != null
    }

    override fun backupStickerDB(backupFailedFileNames: List<String>): String? {
        if (backupFailedFileNames.isEmpty()) {
            return JsonUtil.toJson(stickerData)
        }
        val customStickers = stickerData?.customStickerList?.filterTo(ArrayList()) { sticker ->
            !backupFailedFileNames.contains(sticker.displayName)
        }
        // The filtered list is written back into stickerData, so later calls see only the stickers
        // that survived. A failed name drops every sticker that shares that display name.
        stickerData?.customStickerList = customStickers
        return JsonUtil.toJson(stickerData)
    }

    /**
     * Stickers with a null display name are left out of the file list but stay in the data.
     */
    override fun getBackupFileNames(): List<String>? =
        stickerData?.customStickerList?.mapNotNull { sticker -> sticker.displayName }

    override fun getRestoreFileNames(context: Context): List<String>? {
        // If stickerData is null, this also sets migrateStickers to null, so a later
        // restoreStickerDB skips the restore.
        val stickers = stickerData?.let { data -> StickerBackupRestore.getNeedMigrateStickers(context, data.customStickerList) }
        migrateStickers = stickers
        return stickers?.mapNotNull { sticker -> sticker.displayName }
    }

    override fun restoreJsonResult(dbJson: String): Boolean {
        stickerData = JsonUtil.fromJson(dbJson, StickerBackupRestore.StickerData::class.java)
        return stickerData != null
    }

    override fun restoreStickerDB(context: Context, restoreFailedFileNames: List<String>): Boolean {
        // The returns inside let leave the method. Control reaches the log and the true result
        // only when migrateStickers is null.
        migrateStickers?.let { stickers ->
            return if (restoreFailedFileNames.isEmpty()) {
                StickerBackupRestore.restoreStickerSet(context, stickers)
            } else {
                val restoreStickers = stickers.filterTo(ArrayList()) { sticker ->
                    !restoreFailedFileNames.contains(sticker.displayName)
                }
                StickerBackupRestore.restoreStickerSet(context, restoreStickers)
            }
        }
        GLog.d(TAG, "[restoreStickerDB] migrateStickers is null, ignore restore DB")
        return true
    }

    /**
     * Returns false until some JSON has been parsed. After that, the stored minimum version
     * decides.
     */
    override fun supportBackupRestore(): Boolean {
        return stickerData?.let { data ->
            StickerBackupRestore.supportBR(data.brMinSupportVersion)
        } ?: false
    }

    companion object {
        private const val TAG = "StickerDM"
    }
}
