/*
 * Collects a Context, the current Path and a floating-window flag for renaming a file, and returns
 * them as three map entries from innerBuild.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import android.content.Context
import com.oplus.gallery.business_lib.model.data.base.Path

class RenameFileActionBuilder : ActionBuilder() {

    var context: Context? = null
        private set

    var currentPath: Path? = null
        private set

    /**
     * Nullable with no default, so if setIsFloatingWindowMode is never called the map holds null,
     * not false. The context and currentPath fields likewise stay null until set.
     */
    var isFloatingWindowMode: Boolean? = null
        private set

    fun setContext(context: Context): RenameFileActionBuilder {
        this.context = context
        return this
    }

    fun setCurrentPath(currentPath: Path): RenameFileActionBuilder {
        this.currentPath = currentPath
        return this
    }

    fun setIsFloatingWindowMode(isFloatingWindowMode: Boolean): RenameFileActionBuilder {
        this.isFloatingWindowMode = isFloatingWindowMode
        return this
    }

    override fun innerBuild(): HashMap<String, Any?> {
        val actionData = hashMapOf<String, Any?>()
        actionData["context"] = context
        actionData["current_path"] = currentPath
        actionData["is_floating_window_mode"] = isFloatingWindowMode
        return actionData
    }
}
