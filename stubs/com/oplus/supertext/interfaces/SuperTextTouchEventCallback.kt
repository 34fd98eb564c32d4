// Stand-in for the super text SDK's touch callback: what the host hears about touches on the
// recognised text (a swipe selection starting and ending, a touch inside or outside the selection,
// on text, or off the text).
package com.oplus.supertext.interfaces

interface SuperTextTouchEventCallback {
    fun onStartSwipe()
    fun onEndSwipe()
    fun onTouchedInSideOfSelectedText()
    fun onTouchedOutSideOfSelectedText()
    fun onTouchedText()
    fun onTouchedOutOfText()
}
