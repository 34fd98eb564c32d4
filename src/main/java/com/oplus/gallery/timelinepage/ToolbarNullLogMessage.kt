package com.oplus.gallery.timelinepage

/**
 *  tab toolbar为空，缺省Log信息提供器
 */
object ToolbarNullLogMessage : () -> String? {
    /**
     * Always returns the same non-null message, although the declared type allows null.
     */
    override fun invoke(): String {
        return "[updateToolbar] tabToolbarSwitcher is null."
    }
}
