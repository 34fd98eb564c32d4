package com.coloros.gallery3d.app.sidepane

/**
 * What happened in the side pane, told to its [ISidePaneEventListener]: an album item or the
 * header was clicked, or the pane left its edit mode.
 */
enum class SidePaneEventType {
    ITEM_CLICK,
    HEADER_CLICK,
    EXIT_EDIT_MODE
}
