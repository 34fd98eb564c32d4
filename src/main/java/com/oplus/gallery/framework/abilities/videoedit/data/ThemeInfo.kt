/*
 * Describes a theme by file path, a source code and a category code from the companion constants,
 * plus a song id.
 */
package com.oplus.gallery.framework.abilities.videoedit.data

data class ThemeInfo(
    val filePath: String?,
    val source: Int, // THEME_SOURCE_FILE or THEME_SOURCE_BUILTIN
    val category: Int = -1, // THEME_CATEGORY_VIDEO or THEME_CATEGORY_MEMORY
    val songId: Int = 0
) {
    companion object {
        const val THEME_SOURCE_FILE = 0
        const val THEME_SOURCE_BUILTIN = 1
        const val THEME_CATEGORY_VIDEO = 0
        const val THEME_CATEGORY_MEMORY = 1
    }
}
