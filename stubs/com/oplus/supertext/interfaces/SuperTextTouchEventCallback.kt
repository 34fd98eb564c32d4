// Stand-in for the super text SDK's touch callback.
package com.oplus.supertext.interfaces

interface SuperTextTouchEventCallback {
    fun onEndSwipe()
}
