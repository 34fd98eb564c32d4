/*
 * Binds the save-to-sticker menu action to one SaveToStickerActionBuilder, returned on every
 * builder read. It names keys for a file path, a bitmap, a bitmap rotation and a drag request
 * time.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.SaveToStickerActionBuilder

class SaveToStickerAction : MenuAction<SaveToStickerActionBuilder>() {
    companion object {
        const val KEY_ACTION_SAVE_TO_STICKER_FILE_PATH = "action_save_to_sticker_file_path"

        const val KEY_ACTION_SAVE_TO_STICKER_BITMAP = "action_save_to_sticker_bitmap"

        const val KEY_ACTION_SAVE_TO_STICKER_BITMAP_ROTATE = "action_save_to_sticker_bitmap_rotate"

        /**
         * The constant name and its string differ: the stored key is
         * "action_save_drag_to_sticker_request_time".
         */
        const val KEY_ACTION_DRAG_SAVE_TO_STICKER_REQUEST_TIME = "action_save_drag_to_sticker_request_time"
    }

    private val saveToStickerBuilder = SaveToStickerActionBuilder()

    override val builder: SaveToStickerActionBuilder get() {
        return saveToStickerBuilder
    }
}
