/*
 * Builds a lazy log message for a layout-info lookup that found no view data.
 */
package com.oplus.aiunit.vision

/**
 * Keeps the selection value so the string is only built when a logger invokes it.
 */
class CoordinateSelectionMissingLog(private val selection: Int) : Function0<String> {
            override fun invoke(): String {
                return "[onCoordinateSelectionLayoutInfo] viewData not found, selection=$selection"
            }
        }
