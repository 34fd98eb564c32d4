package com.coloros.gallery3d.app.sidepane

/**
 * Keeps the side pane's selection in step with the tab that the main page shows.
 */
interface ISelectedPositionSetter {
    fun syncTabSelectedPosition(position: Int)
}
