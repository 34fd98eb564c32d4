/*
 * Names the kinds of file operation a tracker record carries.
 */
package com.oplus.tool.trackinglib

enum class OpType(val type: String) {
    DELETE("DELETE"),
    RENAME("RENAME"),
    MOVE_TO("MOVE_TO"),
    OTHERS("OTHERS"),
}
