package com.oplus.aiunit.vision

/**
 * Log message for the start of the AlbumSet migration.
 */
object AlbumSetMigrateStartLog : () -> String {
    /**
     * Always returns the same fixed text and reads no state.
     */
    override fun invoke(): String {
        return "migrateAlbumSetSync:start migrate AlbumSet"
    }
}
