/*
 * Holds the mapping from menu item ids to MenuItemInfo. Each row carries the single operation flag
 * that makes the item eligible, whether the item is checkable, and whether it may show a
 * new-function tip. PhotoMenuControlViewModel calls queryMenuItemInfoWithSupportFlags with each
 * supported action from figureMenuItemInfo, and builds a menu item state in the callback for every
 * row that carries that flag.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.foundation.util.datastructure.LongFlags
import com.oplus.gallery.photo_page.R

class PhotoMenuItemInfoTable {
    companion object {
        /**
         * Wraps MenuItemInfo construction so every row names its flags. The
         * shouldShowSubsequentSubMenu argument is stored as isCheckable.
         */
        private fun addMenuItem(
            map: MutableMap<Int, MenuItemInfo>,
            id: Int,
            supportOperation: Long,
            shouldShowSubsequentSubMenu: Boolean,
            shouldShowNewTip: Boolean,
            isNeverUsedByUser: Boolean
        ) {
            map[id] = MenuItemInfo(
                action = id,
                supportOperation = supportOperation,
                isCheckable = shouldShowSubsequentSubMenu,
                shouldShowNewTip = shouldShowNewTip,
                isNeverUsedByUser = isNeverUsedByUser
            )
        }
    }

    /**
     * Built once per table instance. mutableMapOf keeps insertion order, which is the order the
     * query visits the rows. Ids are the keys, so a later row with the same id replaces the
     * earlier one.
     */
    internal val menuItems: Map<Int, MenuItemInfo> = mutableMapOf<Int, MenuItemInfo>().apply {
        // Only three rows are checkable: favorites, preview check and preview selected. The
        // ViewModel resolves the checked icon and state for the first two.
        addMenuItem(this, R.id.action_google_pass_scan, 144115188075855872L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = false, isNeverUsedByUser = true)
        // Several rows share flag 1L, so one query for 1L calls back once for each of them.
        addMenuItem(this, R.id.action_recycle, 1L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = false, isNeverUsedByUser = true)
        addMenuItem(this, R.id.action_restore_recycled, 1L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = false, isNeverUsedByUser = true)
        addMenuItem(this, R.id.action_delete_recycled, 1L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = false, isNeverUsedByUser = true)
        addMenuItem(this, com.oplus.gallery.basebiz.R.id.action_free_face_from_group, 1L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = false, isNeverUsedByUser = true)
        addMenuItem(this, R.id.action_share, 4L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = false, isNeverUsedByUser = true)
        addMenuItem(this, R.id.action_setas_wallpaper, 32L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = false, isNeverUsedByUser = true)
        // When shouldShowNewTip is true, queryTipsStateFor goes on to the red-dot and text tips.
        // Rows with false get no tip, except the icon tip that is checked first for edit.
        addMenuItem(this, R.id.action_transform_heif_to_jpeg, 256L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = true, isNeverUsedByUser = true)
        addMenuItem(this, R.id.action_edit, 512L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = true, isNeverUsedByUser = true)
        addMenuItem(this, R.id.action_details, 1024L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = false, isNeverUsedByUser = true)
        addMenuItem(this, R.id.action_import, 2048L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = false, isNeverUsedByUser = true)
        // 8192L is the flag that the ViewModel's checked queries resolve through the favorites
        // cache.
        addMenuItem(this, R.id.action_favorites, 8192L, shouldShowSubsequentSubMenu = true, shouldShowNewTip = false, isNeverUsedByUser = true)
        addMenuItem(this, R.id.action_setas_contact, 16384L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = false, isNeverUsedByUser = true)
        addMenuItem(
            this,
            com.oplus.gallery.basebiz.R.id.action_encrypt,
            32768L,
            shouldShowSubsequentSubMenu = false,
            shouldShowNewTip = false,
            isNeverUsedByUser = true
        )

        // 65536L is the more item, which queryHasRedDotTipsStateFor lights while export video or
        // photo-to-PDF is still unused.
        addMenuItem(this, R.id.action_more, 65536L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = true, isNeverUsedByUser = true)
        addMenuItem(this, R.id.action_slideshow, 131072L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = false, isNeverUsedByUser = true)
        addMenuItem(this, com.oplus.gallery.basebiz.R.id.action_free_face_from_group, 262144L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = false, isNeverUsedByUser = true)
        addMenuItem(this, R.id.action_save, 524288L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = false, isNeverUsedByUser = true)
        addMenuItem(
            this,
            com.oplus.gallery.basebiz.R.id.action_photo_jigsaw,
            1048576L,
            shouldShowSubsequentSubMenu = false,
            shouldShowNewTip = false,
            isNeverUsedByUser = true
        )
        addMenuItem(this, com.oplus.gallery.basebiz.R.id.action_move_to, 2097152L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = false, isNeverUsedByUser = true)
        addMenuItem(this, R.id.action_cshot, 8388608L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = false, isNeverUsedByUser = true)
        addMenuItem(this, R.id.action_enhancetext, 33554432L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = false, isNeverUsedByUser = true)

        addMenuItem(this, com.oplus.gallery.basebiz.R.id.action_dlna, 67108864L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = false, isNeverUsedByUser = true)
        addMenuItem(this, R.id.action_getvideoframe, 134217728L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = false, isNeverUsedByUser = true)

        addMenuItem(
            this,
            R.id.action_transform_to_sdr,
            4294967296L,
            shouldShowSubsequentSubMenu = false,
            shouldShowNewTip = true,
            isNeverUsedByUser = true
        )
        addMenuItem(
            this,
            com.oplus.gallery.basebiz.R.id.action_remove_from_label,
            8589934592L,
            shouldShowSubsequentSubMenu = false,
            shouldShowNewTip = false,
            isNeverUsedByUser = true
        )
        addMenuItem(this, R.id.action_rename_file, 34359738368L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = true, isNeverUsedByUser = true)
        addMenuItem(this, R.id.action_convert_photo_to_pdf, 72057594037927936L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = true, isNeverUsedByUser = true)
        addMenuItem(this, R.id.action_custom_remove_from_widget_list, 137438953472L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = true, isNeverUsedByUser = true)
        addMenuItem(this, R.id.action_recommended_remove_from_widget_list, 2251799813685248L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = true, isNeverUsedByUser = true)
        addMenuItem(
            this,
            R.id.action_aiidphoto,
            274877906944L,
            shouldShowSubsequentSubMenu = false,
            shouldShowNewTip = false,
            isNeverUsedByUser = true
        )
        addMenuItem(this, R.id.action_portrait_blur, 8796093022208L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = true, isNeverUsedByUser = true)
        // shared media
        addMenuItem(this, R.id.action_shared_media_tip, 549755813888L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = false, isNeverUsedByUser = true)
        addMenuItem(this, R.id.action_shared_media_delete, 1099511627776L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = false, isNeverUsedByUser = true)
        addMenuItem(this, R.id.action_shared_media_save, 2199023255552L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = false, isNeverUsedByUser = true)
        addMenuItem(this, R.id.action_self_splitting, 4398046511104L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = true, isNeverUsedByUser = true)
        addMenuItem(this, R.id.action_cloud_download, 35184372088832L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = false, isNeverUsedByUser = true)
        addMenuItem(this, R.id.action_save_to_gif, 17592186044416L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = true, isNeverUsedByUser = true)

        addMenuItem(this, R.id.action_copy_to, 70368744177664L, shouldShowSubsequentSubMenu = false, shouldShowNewTip = false, isNeverUsedByUser = true)

        // 281474976710656L is the flag that queryCheckedIconResFor and queryCheckedStateFor test
        // for the preview check.
        addMenuItem(
            this,
            R.id.action_preview_check,
            281474976710656L,
            shouldShowSubsequentSubMenu = true,
            shouldShowNewTip = false,
            isNeverUsedByUser = true
        )
        addMenuItem(
            this,
            R.id.action_group_photo,
            140737488355328L,
            shouldShowSubsequentSubMenu = false,
            shouldShowNewTip = true,
            isNeverUsedByUser = true
        )

        addMenuItem(
            this,
            R.id.action_olive_photo,
            562949953421312L,
            shouldShowSubsequentSubMenu = false,
            shouldShowNewTip = true,
            isNeverUsedByUser = true
        )
        addMenuItem(
            this,
            R.id.action_export_video,
            1125899906842624L,
            shouldShowSubsequentSubMenu = false,
            shouldShowNewTip = true,
            isNeverUsedByUser = true
        )

        addMenuItem(
            this,
            R.id.action_preview_selected,
            4503599627370496L,
            shouldShowSubsequentSubMenu = true,
            shouldShowNewTip = false,
            isNeverUsedByUser = true
        )

        addMenuItem(this,
            R.id.action_set_cover,
            18014398509481984L,
            shouldShowSubsequentSubMenu = false,
            shouldShowNewTip = false,
            isNeverUsedByUser = true
        )
    }

    /**
     * Wraps supportFlags in LongFlags. For every operation its iterator yields, it scans all rows
     * and calls back for each row whose supportOperation equals that operation. A flag that no row
     * carries triggers nothing. A shared flag such as 1L triggers several callbacks, in row
     * insertion order. The cost is the number of operations times the number of rows.
     */
    fun queryMenuItemInfoWithSupportFlags(
        supportFlags: Long,
        callback: (supportOperation: Long, menuItemInfo: MenuItemInfo) -> Unit
    ) {
        val longFlags = LongFlags(supportFlags)
        longFlags.iterator().forEach { supportOperation ->
            menuItems.forEach { (_, menuItemInfo) ->
                if (menuItemInfo.supportOperation == supportOperation) {
                    callback(supportOperation, menuItemInfo)
                }
            }
        }
    }
}
