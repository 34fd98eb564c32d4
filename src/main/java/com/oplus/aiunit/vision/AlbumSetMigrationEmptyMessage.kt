/*
 * Lazily builds a log message saying the local album-set table was empty, with the elapsed time
 * appended.
 */
package com.oplus.aiunit.vision

class AlbumSetMigrationEmptyMessage(private val time: Long) : () -> String {
    override operator fun invoke() = StringBuilderFactory.newLogBuilder(
        "migrateAlbumSetSync:local table is empty,cost="
    ).run {
        StringBuilderFormatter.appendTime(time, this)
    }
}
