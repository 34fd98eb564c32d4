/*
 * Ties the add-to-favorites menu action to its builder and names the key under which callers pass
 * the MediaItem.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.AddFavoritesActionBuilder

class AddFavoritesAction : MenuAction<AddFavoritesActionBuilder>() {
    override val builder = AddFavoritesActionBuilder()

    companion object {
        /**
         * 入参 媒体项，MediaItem类型
         */
        const val KEY_MEDIA_ITEM = "media_item"
    }
}
