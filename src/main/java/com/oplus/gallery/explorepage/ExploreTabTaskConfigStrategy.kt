/*
 * Gives the task manager a priority and a task name for each explore-tab load item, keyed by
 * album-set path strings. A priority is a phase offset (0 in the foreground, 11 for preload) plus
 * a per-album offset, so preloading the memories set gets 11 + 3 = 14. Items that are not strings
 * get priority 100 and the generic name. Unmatched paths get only the phase offset and the generic
 * name.
 */
package com.oplus.gallery.explorepage

import com.oplus.gallery.framework.abilities.taskmanage.config.ExecutorConfig
import com.oplus.gallery.framework.abilities.taskmanage.config.TaskConfigStrategy

class ExploreTabTaskConfigStrategy : TaskConfigStrategy() {

    override fun getExecutorConfig(): ExecutorConfig {
        return ExecutorConfig(true)
    }

    override fun <T> getForegroundPriority(item: T?): Int {
        if (item !is String) {
            return PRIORITY_NORMAL
        }
        return adjustPriority(item, FOREGROUND_PRIORITY_OFFSET)
    }

    override fun <T> getPreloadPriority(item: T?): Int {
        if (item !is String) {
            return PRIORITY_NORMAL
        }

        return adjustPriority(item, PRELOAD_PRIORITY_OFFSET)
    }

    /**
     * Matches the same four paths as adjustPriority, so each path's name pairs with its priority.
     */
    override fun <T> getTaskName(item: T?): String {
        if (item !is String) {
            return NAME_LOAD
        }

        return when(item) {
            "/Location/LocationAlbumSet" -> NAME_LOCATION_ALBUMSET_LOAD
            "/Memories/MemoriesAlbumSet" -> NAME_MEMORIES_ALBUMSET_LOAD
            "/Person/ExplorePersonAlbumSet" -> NAME_PERSON_ALBUMSET_LOAD
            "/Label/LabelAlbumSet" -> NAME_LABEL_ALBUMSET_LOAD
            else -> NAME_LOAD
        }
    }

    private fun adjustPriority(item: String, offset: Int): Int {
        // Person and unmatched paths add nothing, so their foreground priority stays 0. Location,
        // label and memories add 1, 2 and 3.
        return offset + when(item) {
            "/Location/LocationAlbumSet" -> LOCATION_ALBUMSET_PRIORITY_OFFSET
            "/Memories/MemoriesAlbumSet" -> MEMORIES_ALBUMSET_PRIORITY_OFFSET
            "/Person/ExplorePersonAlbumSet" -> 0
            "/Label/LabelAlbumSet" -> LABEL_ALBUMSET_PRIORITY_OFFSET
            else -> 0
        }
    }

    companion object {
        private const val MEMORIES_ALBUMSET_PRIORITY_OFFSET = 3
        private const val LOCATION_ALBUMSET_PRIORITY_OFFSET = 1
        private const val LABEL_ALBUMSET_PRIORITY_OFFSET = 2

        private const val PRIORITY_NORMAL = 100
        private const val FOREGROUND_PRIORITY_OFFSET = 0
        private const val PRELOAD_PRIORITY_OFFSET = 11

        private const val NAME_LOAD = "LoadTask"
        private const val NAME_LOCATION_ALBUMSET_LOAD = "LocationAlbumSetLoad"
        private const val NAME_MEMORIES_ALBUMSET_LOAD = "MemoriesAlbumSetLoad"
        private const val NAME_PERSON_ALBUMSET_LOAD = "PersonAlbumSetLoad"
        private const val NAME_LABEL_ALBUMSET_LOAD = "LabelAlbumSetLoad"
    }
}
