/*
 * Builds the photo page's "more" sub menu and the rows its popup list shows.
 * createAllMoreMenuItems returns a fresh table of twenty candidate items, each pairing an action
 * id with an operation value and title and icon resources. createSubMenu then keeps only the
 * candidates whose action has an entry in a MenuState, setting each kept item's hasTips flag from
 * that state. makeMoreMenuItemTitleId picks a row's title, and PopupListWindowItem adapts a row to
 * the popup list's item type with its red-dot settings.
 */
package com.oplus.gallery.photo_page.ui.section.pagedecoration

import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.garberex.appcompat.poplist.PopupListItem
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.menucontrol.MenuState
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuItemTips
import com.oplus.gallery.photo_page.viewmodel.widgetmanagement.PhotoWidgetManagementViewModel
import com.oplus.gallery.basebiz.R as CommR

/**
 * parentMenuItem defaults to 0 and is copied unchanged into every SubMenu this instance creates.
 */
internal class PhotoSubMenuCreator(
    private val parentMenuItem: Int = 0,
) {

    /**
     * SubMenuClickHandler reads menuItems by the clicked popup position, so this list must be in
     * the same order as the rows shown in the popup.
     */
    data class SubMenu(
        val parentMenuItem: Int,
        val menuItems: List<SubMenuItem>,
    )

    /**
     * The fields are mutable because createSubMenu writes hasTips on the caller's instances. A
     * titleResId of 0 is used by entries 3 and 4, whose title comes from makeMoreMenuItemTitleId
     * instead.
     */
    data class SubMenuItem(
        var action: Int = 0,
        var supportOperations: Long = 0L,
        @StringRes var titleResId: Int = 0,
        @DrawableRes var iconResId: Int = 0,
        var groupId: Int = 0,
        var hasTips: Boolean = false,
    )

    /**
     * Create sub menu of the photo menu item specified by [parentMenuItem].
     */
    fun createSubMenu(
        presentMenuItems: Array<SubMenuItem>,
        menuState: MenuState,
    ): SubMenu {
        /**
         * filterTo keeps the input order and drops each item whose action has no key in
         * menuItemStates. An empty array or an empty state map gives an empty list, and items with
         * the same action are all kept.
         */
        val filteredMenuItems =
            presentMenuItems.filterTo(mutableListOf()) { subMenuItem ->
                menuState.menuItemStates.containsKey(subMenuItem.action).also { isContainKey ->
                    if (isContainKey) {
                        // hasTips is written only for kept items, and it is written on the
                        // passed-in objects themselves. For example, a state whose tips is
                        // ItemTipsNone sets false, and any other tips sets true. A key that maps
                        // to null leaves the flag as it was.
                        menuState.menuItemStates[subMenuItem.action]?.also { itemState ->
                            subMenuItem.hasTips = itemState.tips !is PhotoMenuItemTips.ItemTipsNone
                        }
                    }
                }
            }
        /**
         * The returned list holds the same item instances as the input array, not copies.
         */
        return SubMenu(parentMenuItem, filteredMenuItems)
    }

    /**
     * Each call builds new items, so hasTips written by an earlier createSubMenu call does not
     * carry over.
     */
    fun createAllMoreMenuItems(): Array<SubMenuItem> {
        // The twenty default items are placeholders, and all twenty indices are overwritten below.
        // Entries without a fourth argument keep iconResId 0, and entries 16 and 17 share one
        // title.
        return Array(20) { SubMenuItem() }.apply {
            // 0
            this[0] = SubMenuItem(
                R.id.action_google_pass_scan,
                144115188075855872L,
                CommR.string.title_google_pass_scan,
            )
            // 1
            this[1] = SubMenuItem(
                R.id.action_set_cover,
                18014398509481984L,
                R.string.photopage_popup_setas_album_cover,
            )
            // 2
            this[2] = SubMenuItem(
                R.id.action_slideshow,
                131072L,
                R.string.picture3d_slideshow,
            )
            // 3
            this[3] = SubMenuItem(
                R.id.action_custom_remove_from_widget_list,
                137438953472L,
                0,
                CommR.drawable.base_free_from_group_selector,
            )
            // 4
            this[4] = SubMenuItem(
                R.id.action_recommended_remove_from_widget_list,
                2251799813685248L,
                0,
                CommR.drawable.base_free_from_group_selector,
            )
            // 5
            this[5] = SubMenuItem(
                CommR.id.action_remove_from_label,
                8589934592L,
                CommR.string.base_remove_from_label,
                CommR.drawable.base_ic_remove_selector,
            )
            // 6
            this[6] = SubMenuItem(
                R.id.action_export_video,
                1125899906842624L,
                CommR.string.base_export_video,
            )
            // 7
            this[7] = SubMenuItem(
                R.id.action_save_to_gif,
                17592186044416L,
                CommR.string.gif_synthesis_item_save_name,
            )
            // 8
            this[8] = SubMenuItem(
                CommR.id.action_free_face_from_group,
                262144L,
                CommR.string.base_free_from_group,
                CommR.drawable.base_free_from_group_selector,
            )
            // 9
            this[9] = SubMenuItem(
                CommR.id.action_move_to,
                2097152L,
                CommR.string.base_move_to_gallery,
                CommR.drawable.base_ic_move_to_selector,
            )
            // 10
            this[10] = SubMenuItem(
                R.id.action_copy_to,
                70368744177664L,
                CommR.string.base_copy_to,
            )
            // 11
            this[11] = SubMenuItem(
                R.id.action_rename_file,
                34359738368L,
                CommR.string.base_rename_photo,
            )
            // 12
            this[12] = SubMenuItem(
                R.id.action_convert_photo_to_pdf,
                72057594037927936L,
                CommR.string.base_convert_photo_to_pdf_photopage,
            )
            // 13
            this[13] = SubMenuItem(
                R.id.action_setas_wallpaper,
                32L,
                R.string.picture3d_popup_setas_wallpaper,
                R.drawable.picture3d_setas_wallpaper_selector,
            )
            // 14
            this[14] = SubMenuItem(
                R.id.action_setas_contact,
                16384L,
                R.string.picture3d_popup_setas_contact,
                R.drawable.picture3d_setas_contact_selector,
            )
            // 15
            this[15] = SubMenuItem(
                CommR.id.action_encrypt,
                32768L,
                CommR.string.base_safe_encryption_nemu,
                R.drawable.photopage_ic_menu_safe_box_selector,
            )
            // 16
            this[16] = SubMenuItem(
                R.id.action_transform_to_sdr,
                4294967296L,
                CommR.string.base_transform_to_compatible_formats,
            )
            // 17
            this[17] = SubMenuItem(
                R.id.action_transform_heif_to_jpeg,
                256L,
                CommR.string.base_transform_to_compatible_formats,
            )
            // 18
            this[18] = SubMenuItem(
                CommR.id.action_dlna,
                67108864L,
                CommR.string.base_projection_play,
            )
            // 19
            this[19] = SubMenuItem(
                R.id.action_details,
                1024L,
                CommR.string.base_details,
                R.drawable.picture3d_details_selector,
            )
        }
    }

    /**
     * @param viewModel PhotoViewModel
     * @param subMenuItem MenuItem
     * @return Int
     */
    fun makeMoreMenuItemTitleId(
        viewModel: PhotoViewModel,
        subMenuItem: SubMenuItem,
    ): Int {
        // A null widget state value yields null here, which makes every item fall back to its own
        // titleResId.
        val photoFromWidgetState =
            viewModel.widgetManagement.widgetState.value as PhotoWidgetManagementViewModel.PhotoFromWidgetState?
        // Only the remove-from-widget items take their title from the widget state.
        return if (subMenuItem.supportOperations != 137438953472L &&
            subMenuItem.supportOperations != 2251799813685248L ||
            photoFromWidgetState == null
        ) {
            // The condition groups as (neither remove-from-widget value) || (no state). For
            // example, slideshow with 131072 differs from both values and returns its own title.
            // Entry 3 with a null state also lands here and returns 0.
            subMenuItem.titleResId
        } else {
            // Reached only for entries 3 or 4 while a widget state is present, so their 0
            // titleResId is never used in that case.
            photoFromWidgetState.removeFromWidgetListResId
        }
    }

    /**
     *
     * Define the data class of the popup list window item.
     *
     * @property itemTitle String item title
     * @property itemIconId Drawable
     * @property isItemEnable Boolean
     * @property checkable Boolean
     * @property tipsCount Int
     * @property mGroupId Int
     */
    data class PopupListWindowItem(
        val itemTitle: String,
        val itemIconId: Drawable? = null,
        val isItemEnable: Boolean,
        val checkable: Boolean = false,
        val tipsCount: Int = HIDE_TIPS,
        val mGroupId: Int = View.NO_ID,
    ) : PopupListItem(
        itemIconId,
        itemTitle,
        checkable,
        false,
        tipsCount,
        isItemEnable,
        null,
        null,
        null,
        View.NO_ID,
        mGroupId,
    ) {
        /**
         * These values are passed as redDotAmount. -1 hides the dot and 0 shows a plain red dot.
         */
        companion object {
            // Indicates that the dot is hidden.
            const val HIDE_TIPS = -1

            // Indicates that the dot is displayed as a red dot.
            const val SHOW_TIPS_WITH_RED_DOT = 0
        }

        /**
         * init runs after the PopupListItem constructor, so these assignments override anything
         * that constructor set from the same arguments.
         */
        init {
            this.isCheckable = checkable
            // hintType is set to the red-dot kind for every item, including items whose tipsCount
            // is HIDE_TIPS. Visibility therefore depends only on redDotAmount.
            this.hintType = SHOW_TIPS_WITH_RED_DOT
            this.redDotAmount = tipsCount
        }
    }
}
