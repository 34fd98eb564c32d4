// Stand-in for the super text SDK's selection handle drag callback.
package com.oplus.supertext.core.view.supertext.view

interface HandlerMoveCallBack {
    fun onStartMove()
    fun onMove(x: Float, y: Float, rtl: Boolean)
    fun onEndMove() {}
}
