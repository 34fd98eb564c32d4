/*
 * Binds the rename-file menu action to one RenameFileActionBuilder, kept for the action's lifetime
 * and returned on every builder read.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.RenameFileActionBuilder

class RenameFileAction: MenuAction<RenameFileActionBuilder>() {

    companion object {
        const val KEY_CURRENT_PATH = "current_path"

        const val KEY_CONTEXT = "context"

        /**
         * Holds the floating window mode flag.
         */
        const val KEY_IS_FLOATING_WINDOW_MODE = "is_floating_window_mode"
    }

    private val renameFileBuilder = RenameFileActionBuilder()

    override val builder: RenameFileActionBuilder get() {
        return renameFileBuilder
    }
}
