// Stand-in for the super text SDK's ways text gets selected.
package com.oplus.supertext.interfaces

enum class SelectTextType {
    LONG_PRESS,
    DOUBLE_CLICK,
    SWIPE,
    CLICK_LINK
}
