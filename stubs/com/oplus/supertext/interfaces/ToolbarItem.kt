// Stand-in for the super text SDK's selection toolbar actions.
package com.oplus.supertext.interfaces

enum class ToolbarItem {
    COPY,
    SELECT_ALL,
    SHARE,
    SEARCH,
    OPEN_URL,
    DIAL,
    SEND_MESSAGE,
    SEND_EMAIL,
    SAVE_CONTACT
}
